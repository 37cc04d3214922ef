/*
 * Wraps a GoogleApiClient limited to the Drive app folder scope and offers blocking helpers to
 * create, read, find and delete Drive items. connect() only starts an asynchronous connection, and
 * the outcome arrives in onConnected or onConnectionFailed. A resolvable failure launches a
 * resolution activity whose result the host activity must pass to onActivityResult, which
 * reconnects. Every file and folder helper waits with await() on the calling thread and identifies
 * items by DriveId strings from encodeToString. Helpers signal failure by returning null after a
 * toast or log line rather than by throwing.
 */
package com.tallator.wifi.backupRestoreApp.bussiness;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tallator.wifi.backupRestoreApp.helper.FileHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.brivotra.mysdk.helper.ToastHelper;
import com.brivotra.mysdk.tracking.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class GoogleDrive implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public static final String TAG = GoogleDrive.class.getSimpleName();

	private Activity mContext;
	private GoogleDriveListener mListener;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code for the resolution activity; onActivityResult acts only on results that carry
	 * it.
	 */
	public static final int RESOLVE_CONNECTION_REQUEST_CODE = 111;
	
	public void addGoogleDriveListener(GoogleDriveListener listener){
		mListener = listener;
	}

	public GoogleDrive(Activity context) {
		mContext = context;

		init();
	}

	/**
	 * If building the client throws, the exception is only printed and mGoogleApiClient stays
	 * null.
	 */
	private void init() {
		try {
			mGoogleApiClient = new GoogleApiClient.Builder(mContext)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_APPFOLDER)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the client is already connected. Otherwise it starts a connection and
	 * returns false, and readiness is signalled later through the listener's onConnected.
	 */
	public boolean connect() {
		boolean isConnected = true;

		if (!mGoogleApiClient.isConnected()){
			if (mGoogleApiClient != null) {
				mGoogleApiClient.connect();
			}
			
			isConnected = false;
		}
		
		return isConnected;
	}

	public void disConnect(){
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}
	
	/**
	 * Uploads a local file to the app folder. The whole file is read into memory and written to
	 * new Drive contents, then committed with the given title and mime type, the local file name
	 * as description, and a star. Returns the new file's encoded DriveId, or null when the file is
	 * missing, any Drive step fails or an exception is thrown.
	 */
	public String createAppFile(String uri, String title, String mimeType){
		String driveIdStr = null;
		try {
			final File newFile = new File(uri);

			if (newFile != null && newFile.exists()) {
				DriveApi.DriveContentsResult result = Drive.DriveApi.newDriveContents(mGoogleApiClient).await();
				if (!result.getStatus().isSuccess()) {
					ToastHelper.showShort(mContext, "Error while trying to create new file contents");
				}else{
					final DriveContents driveContents = result.getDriveContents();

					// write content to DriveContents
					OutputStream outputStream = driveContents.getOutputStream();
					try {
						outputStream.write(FileHelper.convertFileToByte(newFile));
						outputStream.close();
					} catch (IOException e) {
						Logging.writeErrorLog(TAG, e.getMessage());
						// Releases the unused contents so that no half-written file is created.
						driveContents.discard(mGoogleApiClient);
						return null;
					}

					MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
							.setTitle(title)
							.setDescription(newFile.getName())
							.setMimeType(mimeType)
							.setStarred(true)
							.build();

					DriveFolder.DriveFileResult fileResult = Drive.DriveApi.getAppFolder(mGoogleApiClient)
							.createFile(mGoogleApiClient, changeSet, driveContents)
							.await();

					if (!fileResult.getStatus().isSuccess()) {
						ToastHelper.showShort(mContext, "Error while trying to create the file");
					}else{
						driveIdStr = fileResult.getDriveFile().getDriveId().encodeToString();
						Logging.writeLog(TAG, "Created a file in App Folder: " + fileResult.getDriveFile().getDriveId());
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return driveIdStr;
	}

	/**
	 * Same upload as the path-based variant, but from bytes already in memory and setting only the
	 * title and star. A null array returns null without touching Drive.
	 */
	public String createAppFile(byte[] source, String fileName){
		String driveIdStr = null;
		
		if (source != null) {
			DriveApi.DriveContentsResult result = Drive.DriveApi.newDriveContents(mGoogleApiClient).await();
			if (!result.getStatus().isSuccess()) {
				ToastHelper.showShort(mContext, "Error while trying to create new file contents");
			}else{
				final DriveContents driveContents = result.getDriveContents();

				// write content to DriveContents
				OutputStream outputStream = driveContents.getOutputStream();
				try {
					outputStream.write(source);
					outputStream.close();
				} catch (IOException e) {
					Logging.writeErrorLog(TAG, e.getMessage());
					driveContents.discard(mGoogleApiClient);
					return null;
				}
				
				MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
						.setTitle(fileName)
						.setStarred(true)
						.build();

				DriveFolder.DriveFileResult fileResult = Drive.DriveApi.getAppFolder(mGoogleApiClient)
						.createFile(mGoogleApiClient, changeSet, driveContents)
						.await();

				if (!fileResult.getStatus().isSuccess()) {
					ToastHelper.showShort(mContext, "Error while trying to create the file");
				}else{
					driveIdStr = fileResult.getDriveFile().getDriveId().encodeToString();
					Logging.writeLog(TAG, "Created a file in App Folder: " + fileResult.getDriveFile().getDriveId());
				}
			}
		}
		
		return driveIdStr;
	}

	/**
	 * Creates a folder directly inside the app folder. An empty or null name returns null without
	 * any Drive call.
	 */
	public String createAppFolder(String folderName){
		String driveIdStr = null;
		
		if(!TextUtils.isEmpty(folderName)){
			MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
					.setTitle(folderName)
					.build();
			DriveFolder.DriveFolderResult result = Drive.DriveApi.getAppFolder(mGoogleApiClient)
					.createFolder(mGoogleApiClient, changeSet).await();
			if (!result.getStatus().isSuccess()) {
				ToastHelper.showShort(mContext, "Error while trying to create the folder");
			} else {
				driveIdStr = result.getDriveFolder().getDriveId().encodeToString();
				Logging.writeLog(TAG, "Created a folder: " + result.getDriveFolder().getDriveId());
			}
		}
		
		return driveIdStr;
	}

	/**
	 * Unlike createAppFolder, this creates the folder under the user's Drive root.
	 */
	public String createFolder(String folderName){
		String driveIdStr = null;

		if(!TextUtils.isEmpty(folderName)){
			MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
					.setTitle(folderName)
					.build();
			DriveFolder.DriveFolderResult result = Drive.DriveApi.getRootFolder(mGoogleApiClient)
					.createFolder(mGoogleApiClient, changeSet).await();
			if (!result.getStatus().isSuccess()) {
				ToastHelper.showShort(mContext, "Error while trying to create the folder");
			} else {
				driveIdStr = result.getDriveFolder().getDriveId().encodeToString();
				Logging.writeLog(TAG, "Created a folder: " + result.getDriveFolder().getDriveId());
			}
		}
		
		return driveIdStr;
	}

	/**
	 * parentDriveIdStr must be a string from encodeToString, such as one returned by the folder
	 * helpers. Both arguments must be non-empty, or null is returned.
	 */
	public String createChildFolder(String folderName, String parentDriveIdStr){
		String driveIdStr = null;

		if(!TextUtils.isEmpty(parentDriveIdStr) && !TextUtils.isEmpty(folderName)){
			DriveId driveId = DriveId.decodeFromString(parentDriveIdStr);
			DriveFolder folder = driveId.asDriveFolder();
			
			MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
					.setTitle(folderName)
					.build();
			DriveFolder.DriveFolderResult result = folder
					.createFolder(mGoogleApiClient, changeSet).await();
			if (!result.getStatus().isSuccess()) {
				ToastHelper.showShort(mContext, "Error while trying to create the folder");
			} else {
				driveIdStr = result.getDriveFolder().getDriveId().encodeToString();
				Logging.writeLog(TAG, "Created a folder: " + result.getDriveFolder().getDriveId());
			}
		}
		
		return driveIdStr;
	}

	/**
	 * The outcome is only logged, so callers cannot tell whether the delete happened. A null id is
	 * ignored.
	 */
	public void deleteFile(String driveIdStr){
		if(driveIdStr != null){
			try {
				DriveId fileId = DriveId.decodeFromString(driveIdStr);
				DriveResource resource = fileId.asDriveResource();

				Status deleteStatus = resource.delete(mGoogleApiClient).await();
				if (!deleteStatus.isSuccess()) {
					Logging.writeErrorLog(TAG, "Unable to delete app data.");
				}else{
					Logging.writeLog(TAG, "File deleted.");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads a file's whole content into memory by its encoded DriveId. Returns null for a null
	 * id, a failed open or a read error, and discards the contents on both the success and the
	 * read-error path.
	 */
	public byte[] getFile(String driveIdStr){
		try {
			if(driveIdStr != null){
				DriveId fileId = DriveId.decodeFromString(driveIdStr);
				DriveFile file = fileId.asDriveFile();

				DriveApi.DriveContentsResult driveContentsResult = file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
				if (!driveContentsResult.getStatus().isSuccess()) {
					return null;
				}
				DriveContents driveContents = driveContentsResult.getDriveContents();
				InputStream inputStream = driveContents.getInputStream();

				int newLength;
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

				try {
					// Copies in 1024-byte chunks until read reports no more data. For example, a
					// 2500-byte file takes reads of 1024, 1024 and 452 bytes before the end.
					while ((newLength = inputStream.read(buffer)) > 0) {
						byteArrayOutputStream.write(buffer, 0 ,newLength);
					}
					byte[] bytes = byteArrayOutputStream.toByteArray();

					// Discard the content.
					driveContents.discard(mGoogleApiClient);

					return bytes;
				} catch (IOException e) {
					driveContents.discard(mGoogleApiClient);
					e.printStackTrace();
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Lists app folder children whose title equals the argument exactly. Returns null when the
	 * query fails or throws, and an empty list when nothing matches.
	 */
	public  ArrayList<Metadata> searchApp(String title){
		ArrayList<Metadata> resultList = null;

		try {
			Query query = new Query.Builder()
					.addFilter(Filters.eq(SearchableField.TITLE, title))
					.build();
			DriveApi.MetadataBufferResult result = Drive.DriveApi.getAppFolder(mGoogleApiClient)
					.queryChildren(mGoogleApiClient, query)
					.await();
			if (!result.getStatus().isSuccess()) {
				Logging.writeErrorLog(TAG, "Problem while retrieving files");
			} else {
				if (result.getMetadataBuffer() != null) {
					resultList = new ArrayList<>();

					// getCount bounds the loop, and null entries are skipped, so the result can be
					// shorter than the count.
					for (int i = 0; i < result.getMetadataBuffer().getCount(); ++i) {
						if (result.getMetadataBuffer().get(i) != null) {
							resultList.add(result.getMetadataBuffer().get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	/**
	 * Same search as searchApp, but matching on mime type instead of title.
	 */
	public  ArrayList<Metadata> searchAppByMimeType(String mimeType){
		ArrayList<Metadata> resultList = null;

		try {
			Query query = new Query.Builder()
					.addFilter(Filters.eq(SearchableField.MIME_TYPE, mimeType))
					.build();
			DriveApi.MetadataBufferResult result = Drive.DriveApi.getAppFolder(mGoogleApiClient)
					.queryChildren(mGoogleApiClient, query)
					.await();
			if (!result.getStatus().isSuccess()) {
				Logging.writeErrorLog(TAG, "Problem while retrieving files");
			} else {
				if (result.getMetadataBuffer() != null) {
					resultList = new ArrayList<>();

					for (int i = 0; i < result.getMetadataBuffer().getCount(); ++i) {
						if (result.getMetadataBuffer().get(i) != null) {
							resultList.add(result.getMetadataBuffer().get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Logging.writeLog(TAG, "Successfully connect to Google Drive");
		if(mListener != null){
			mListener.onConnected(bundle);
		}
	}

	/**
	 * Only logged; the listener is not told of a suspension.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Logging.writeLog(TAG, "Connection to Google Drive has been suspended");
	}

	/**
	 * For a resolvable failure, the listener is first told that a login chooser is coming, then
	 * the resolution activity starts under RESOLVE_CONNECTION_REQUEST_CODE. onConnectFailed is
	 * reported if that activity cannot be started. It is also reported when the failure has no
	 * resolution, after the Play services error dialog is shown.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				if(mListener != null){
					mListener.onNewLoginChooser();
				}
				connectionResult.startResolutionForResult(mContext, RESOLVE_CONNECTION_REQUEST_CODE);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				
				if(mListener != null){
					mListener.onConnectFailed();
				}
			}
		} else {
			try {
				GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), mContext, 0).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(mListener != null){
				mListener.onConnectFailed();
			}
		}
	}

	/**
	 * Must be forwarded from the host activity. On RESULT_OK the client reconnects, which ends
	 * again in onConnected or onConnectionFailed. Any other result reports onConnectFailed, and
	 * other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the connection resolution started in onConnectionFailed.
		switch (requestCode) {
		    case RESOLVE_CONNECTION_REQUEST_CODE:
		        if (resultCode == Activity.RESULT_OK) {
		        	mGoogleApiClient.connect();
		        } else {
		        	if(mListener != null){
		        		mListener.onConnectFailed();
		        	}

		        }
		        break;
		}
  	}
	
	/**
	 * Implemented by the caller to learn when the Drive client is ready, when a resolution screen
	 * is about to show, and when connecting has failed.
	 */
	public static interface GoogleDriveListener{
		void onConnected(Bundle bundle);
		void onNewLoginChooser();
		void onConnectFailed();
	}
}
