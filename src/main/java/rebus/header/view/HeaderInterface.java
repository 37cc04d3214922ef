/*
 * Nests two interfaces, OnHeaderClickListener and OnHeaderLongClickListener, neither of which
 * declares any methods.
 */
package rebus.header.view;

public class HeaderInterface {

    public interface OnHeaderClickListener {
    }

    public interface OnHeaderLongClickListener {
    }

}
