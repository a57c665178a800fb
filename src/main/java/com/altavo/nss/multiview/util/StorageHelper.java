/*
 * Builds and caches a list of mounted storage volumes, each typed as internal, SD card or USB, by
 * reading StorageManager, StorageVolume and volume-info members through reflection, and unmounts
 * removable ones in the background. getMountedReadableStorages asks getExtendedStorageVolumes2 for
 * volumes; it calls getVolumes and reads each volume's disk id, sysPath and fsType, and if that
 * path throws, getExtendedStorageVolumes1 falls back to getVolumeList without disk data. Each
 * mounted volume with a path becomes a Parcelable Storage, kept in a static list until a forced
 * refresh. unmount hands a Storage's id to an AsyncTask that calls StorageManager.unmount and
 * reports the outcome in a toast.
 */
package com.altavo.nss.multiview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.altavo.nss.multiview.nssApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {
	private static final String TAG = "StorageHelper";
	/**
	 * Cache filled by getMountedReadableStorages: null until its first call, and replaced by a new
	 * list on forceRefresh.
	 */
	private static List<Storage> storages;

	public static class Storage implements Parcelable {
		/**
		 * Values for storageType, chosen in getMountedReadableStorages.
		 */
		public static final int USB = 2;
		public static final int SDCARD = 1;
		public static final int INTERNAL = 0;

		public final String id;
		public final String path;
		public final String storageName;
		public final String mountState;
		public final long maxFileSize;
		public final Boolean is_removable;
		public final Boolean is_emulated;
		public final Boolean is_primary;
		public final int storageType;
		public final String diskId;
		public final String fsType;

		/**
		 * Form used when no disk information exists; diskId and fsType become empty strings.
		 */
		public Storage(String id, int storageType, String storageName, String path, String mountState, long maxFileSize, Boolean is_removable, Boolean is_emulated, Boolean is_primary) {
			this(id, storageType, storageName, path, mountState, maxFileSize, is_removable, is_emulated, is_primary, "", "");
		}

		public Storage(String id, int storageType, String storageName, String path, String mountState, long maxFileSize, Boolean is_removable, Boolean is_emulated, Boolean is_primary, String diskId, String fsType) {
			this.id = id;
			this.storageType = storageType;
			this.storageName = storageName;
			this.path = path;
			this.mountState = mountState;
			this.maxFileSize = maxFileSize;
			this.is_removable = is_removable;
			this.is_emulated = is_emulated;
			this.is_primary = is_primary;
			this.diskId = diskId;
			this.fsType = fsType;
		}

		public int describeContents() {
			return 0;
		}

		/**
		 * The write order here must match the order createFromParcel reads. The three flags are
		 * written as one byte each (1 or 0) and must be non-null because they are unboxed.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(id);
			out.writeInt(storageType);
			out.writeString(storageName);
			out.writeString(path);
			out.writeString(mountState);
			out.writeLong(maxFileSize);
			out.writeByte((byte) (is_removable?1:0));
			out.writeByte((byte) (is_emulated?1:0));
			out.writeByte((byte) (is_primary?1:0));
			out.writeString(diskId);
			out.writeString(fsType);
		}

		public static final Parcelable.Creator<Storage> CREATOR = new Parcelable.Creator<Storage>() {
			public Storage createFromParcel(Parcel in) {
				// Reads fields in exactly the order writeToParcel wrote them; each flag byte
				// becomes true for any nonzero value.
				return new Storage(
						in.readString(), 
						in.readInt(), 
						in.readString(), 
						in.readString(), 
						in.readString(), 
						in.readLong(), 
						in.readByte()!=0, 
						in.readByte()!=0, 
						in.readByte()!=0,
						in.readString(),
						in.readString());
			}

			public Storage[] newArray(int size) {
				return new Storage[size];
			}
		};

		/**
		 * The three space figures are queried from the file system at path on every call, so they
		 * reflect the current space, not the space when the Storage was built.
		 */
		public String dump() {
			String str = id
					+ "\n diskId: '" + diskId + "'"
					+ "\n fsType: '" + fsType + "'"
					+"\n path: '" + path + "'"
					+"\n storageName: '" + storageName + "'"
					+"\n state: '" + mountState+ "'"
					+"\n maxFileSize: '" + maxFileSize + "'"
					+"\n is_removable: '" + is_removable.toString()+ "'"
					+"\n is_emulated: '" + is_emulated.toString() + "'"
					+"\n is_primary: '" + is_primary.toString() + "'"
					+"\n storageType: '" + storageType + "'"
					+"\n usableSpace: '" + new File(path).getUsableSpace() + "'"
					+"\n freeSpace: '" + new File(path).getFreeSpace() + "'"
					+"\n TotalSpace: '" + new File(path).getTotalSpace() + "'";
			return str;
		}

	}

	/**
	 * Disk details taken from a volume-info object and its disk; getMountedReadableStorages
	 * matches diskSysPath against TYPE_SDCARD and TYPE_USB by substring.
	 */
	private static class StorageVolumeExtension {
		public static final String TYPE_SDCARD = "98000000.sdmmc";
		public static final String TYPE_USB = "/usb";
		public static final String TYPE_SATA = "9803f000.sata";
		public final String diskId, diskSysPath, fsType;
		
		public StorageVolumeExtension(String diskId, String diskSysPath, String fsType) {
			this.diskId = diskId;
			this.diskSysPath = diskSysPath;
			this.fsType = fsType;
			
			Log.d(TAG, diskId + " " + diskSysPath + " " + fsType);
		}
	}
	
	/**
	 * storageVolumeExtension stays null when the volume had no disk or came from the getVolumeList
	 * fallback.
	 */
	private static class ExtendedStorageVolume {
		public StorageVolumeExtension storageVolumeExtension = null;
		public final StorageVolume storageVolume;
		public ExtendedStorageVolume(StorageVolume storageVolume) {
			this.storageVolume = storageVolume;
		}
		public ExtendedStorageVolume(StorageVolume storageVolume, StorageVolumeExtension storageVolumeExtension) {
			this.storageVolume = storageVolume;
			this.storageVolumeExtension = storageVolumeExtension;
		}
	}
	
	/**
	 * Returns the cached list unless it is null or forceRefresh is true; callers receive the
	 * shared list itself, not a copy.
	 */
	public static List<Storage> getMountedReadableStorages(Context context, boolean forceRefresh) {
		if (storages == null || forceRefresh) {
			storages = new ArrayList<Storage>();

			try {
				for (ExtendedStorageVolume extemdedStorageVolume : getExtendedStorageVolumes2(context)) {
					StorageVolume storageVolume = extemdedStorageVolume.storageVolume;
					
					// Each getter is looked up by name on the volume's runtime class and invoked;
					// a missing method or a failed call ends in the outer catch.
					String id = (String) storageVolume.getClass().getMethod("getId").invoke(storageVolume);
					String path = (String) storageVolume.getClass().getMethod("getPath").invoke(storageVolume);
					String state = (String) storageVolume.getClass().getMethod("getState").invoke(storageVolume);
					long maxFileSize = (long) storageVolume.getClass().getMethod("getMaxFileSize").invoke(storageVolume);
					Boolean is_removable = (Boolean) storageVolume.getClass().getMethod("isRemovable").invoke(storageVolume);
					Boolean is_emulated = (Boolean) storageVolume.getClass().getMethod("isEmulated").invoke(storageVolume);
					Boolean is_primary = (Boolean) storageVolume.getClass().getMethod("isPrimary").invoke(storageVolume);

					// Only states "mounted" and "mounted_ro", compared without case, pass; an
					// unmounted or checking volume, for example, is logged and skipped.
					if (!"mounted".equalsIgnoreCase(state) && !"mounted_ro".equalsIgnoreCase(state)) {
						Log.w(TAG, "Ignoring '" + path + "' with state of '" + state + "'");
						continue;
					}

					if (TextUtils.isEmpty(path)) {
						continue;
					}
					
					if(extemdedStorageVolume.storageVolumeExtension != null) {
						StorageVolumeExtension storageVolumeExtension = extemdedStorageVolume.storageVolumeExtension;
						Log.d(TAG, storageVolumeExtension.diskSysPath);
						// The SD card match is tested first, so a sysPath containing both strings
						// counts as SDCARD; a sysPath containing neither is INTERNAL.
						if (storageVolumeExtension.diskSysPath.contains(StorageVolumeExtension.TYPE_SDCARD)) {
							storages.add(new Storage(id, Storage.SDCARD, getStorageVolumeDescription(context, storageVolume), path, state, maxFileSize, is_removable, is_emulated, is_primary, storageVolumeExtension.diskId, storageVolumeExtension.fsType));
						} else if (storageVolumeExtension.diskSysPath.contains(StorageVolumeExtension.TYPE_USB)) {
							storages.add(new Storage(id, Storage.USB, getStorageVolumeDescription(context, storageVolume), path, state, maxFileSize, is_removable, is_emulated, is_primary, storageVolumeExtension.diskId, storageVolumeExtension.fsType));
						} else {
							storages.add(new Storage(id, Storage.INTERNAL, getStorageVolumeDescription(context, storageVolume), path, state, maxFileSize, is_removable, is_emulated, is_primary, storageVolumeExtension.diskId, storageVolumeExtension.fsType));
						}
					} else {
						/*
						 * No disk information: an emulated primary volume is
						 * internal storage, anything else is treated as USB.
						 */
						if(is_emulated && is_primary) {
							storages.add(new Storage(id, Storage.INTERNAL, getStorageVolumeDescription(context, storageVolume), path, state, maxFileSize, is_removable, is_emulated, is_primary));
						} else {
							storages.add(new Storage(id, Storage.USB, getStorageVolumeDescription(context, storageVolume), path, state, maxFileSize, is_removable, is_emulated, is_primary));
						}
					}
				}
			} catch (Throwable t) {
				// A failure partway through leaves the volumes added so far in the cached list,
				// and that partial list is both returned and kept.
				Log.e(TAG, "failed", t);
			}
		}

		return storages;
	}

	/**
	 * Get a list of storageVolume from the StorageManager via getVolumeList.
	 * 
	 * @return A list of storageVolume, empty on failure.
	 */
	private static List<ExtendedStorageVolume> getExtendedStorageVolumes1(Context context) {
		try {
			// Volumes from this path carry no disk data, so getMountedReadableStorages classifies
			// each one only by its emulated and primary flags.
			StorageVolume[] storageVolumes = getStorageVolumes(context);

			List<ExtendedStorageVolume> extendedStorageVolumes = new ArrayList<ExtendedStorageVolume>();
			for(StorageVolume storageVolume : storageVolumes) {
				extendedStorageVolumes.add(new ExtendedStorageVolume(storageVolume));
			}

			return extendedStorageVolumes;
		} catch(Exception e) {
			Log.e(TAG, "unable to get StorageVolume via getVolumeList");
		}
		return new ArrayList<ExtendedStorageVolume>();
	}
	
	/**
	 * Calls getVolumeList reflectively; a null result becomes an empty array so callers can
	 * iterate it directly.
	 */
	private static synchronized StorageVolume[] getStorageVolumes(Context context) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		StorageVolume[] storageVolumes = (StorageVolume[]) storageManager.getClass().getMethod("getVolumeList").invoke(storageManager);

		if (storageVolumes == null) {
			storageVolumes = new StorageVolume[0];
		}
		return storageVolumes;
	}

	/**
	 * Turns each volume-info object from getVolumes into a StorageVolume with
	 * buildStorageVolume(context, 0, false) and pairs it with its disk's id and sysPath and its
	 * own fsType.
	 */
	private static List<ExtendedStorageVolume> getExtendedStorageVolumes2(Context context) {
		try {
			List<Object> volumeInfos = getVolumeInfos(context);
			
			List<ExtendedStorageVolume> extendedStorageVolumes = new ArrayList<ExtendedStorageVolume>();
			for(Object volumeInfo : volumeInfos) {
				try {
					StorageVolume storageVolume = (StorageVolume)volumeInfo.getClass().getMethod("buildStorageVolume", Context.class, int.class, boolean.class).invoke(volumeInfo, context, 0, false);
					Object disk = volumeInfo.getClass().getDeclaredField("disk").get(volumeInfo);
					if(disk != null) {
						String diskId = (String)disk.getClass().getDeclaredField("id").get(disk);
						String diskSysPath = (String)disk.getClass().getDeclaredField("sysPath").get(disk);
						String fsType = (String)volumeInfo.getClass().getDeclaredField("fsType").get(volumeInfo);
						ExtendedStorageVolume extendedStorageVolume = new ExtendedStorageVolume(storageVolume, new StorageVolumeExtension(diskId, diskSysPath, fsType));
						extendedStorageVolumes.add(extendedStorageVolume);
					} else {
						// Diskless volumes are inserted at the front in reverse arrival order:
						// infos A (with disk), B and C (without) give [C, B, A].
						extendedStorageVolumes.add(0, new ExtendedStorageVolume(storageVolume));
					}
				} catch(InvocationTargetException e) {
					// skip volumes that cannot be built
					continue;
				}
			}
			
			return extendedStorageVolumes;
		}  catch (Throwable t) {
			// Any other failure, such as a missing method or field, discards the partial list and
			// falls back to getVolumeList, so all volumes then lack disk data.
			t.printStackTrace();
			Log.e(TAG, "getVolumeInfos failed, fallback using getExtendedStorageVolumes1");
			return getExtendedStorageVolumes1(context);
		}
	}
	
	/**
	 * The getVolumes result is cast unchecked to a list of plain objects; a null result becomes an
	 * empty list.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized List<Object> getVolumeInfos(Context context) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		List<Object> volumeInfos = (List<Object>) storageManager.getClass().getMethod("getVolumes").invoke(storageManager);

		if (volumeInfos == null) {
			volumeInfos = new ArrayList<Object>();
		}
		
		return volumeInfos;
	}

	/**
	 * Try to get description of storageVolume
	 * 
	 * @param storageVolume 
	 *               	The storageVolume that we want to get its
	 *                  description
	 * @return A string of description, or null on failure
	 */
	private static String getStorageVolumeDescription(Context context, StorageVolume storageVolume) {
		// Tries getDescription(Context) first, then the no-argument form; any exception leaves the
		// description null, and the Storage then stores null as its name.
		String description = null;
		try {
			Method getDescription = null;
			try {
				getDescription = storageVolume.getClass().getMethod("getDescription", Context.class);
			} catch (NoSuchMethodException e) {
				// fall back to the no-argument variant below
			}

			if (getDescription != null) {
				description = (String) getDescription.invoke(storageVolume, context);
			} else {
				description = (String) storageVolume.getClass().getMethod("getDescription").invoke(storageVolume);
			}
		} catch (Throwable t) {
		}
		return description;
	}

	/**
	 * Only volumes flagged removable are unmounted; other volumes are just logged. is_removable
	 * must be non-null because it is unboxed.
	 */
	public static void unmount(Context context, Storage storage) {
		if (storage.is_removable) {
			new UnmountTask(context, storage).execute();
		} else {
			Log.e(TAG, "cancel unmout, not removable");
		}
	}

	/**
	 * Runs the reflective StorageManager.unmount on a background thread and shows the result back
	 * on the main thread.
	 */
	private static class UnmountTask extends AsyncTask<Void, Void, Exception> {

		private final Context mContext;
		private final StorageManager mStorageManager;
		private final String mVolumeId;
		private final String mDescription;

		public UnmountTask(Context context, Storage storage) {
			// Keeps the application context, so the running task holds no reference to the
			// caller's context.
			mContext = context.getApplicationContext();
			mStorageManager = mContext.getSystemService(StorageManager.class);
			mVolumeId = storage.id;
			mDescription = storage.storageName;
		}

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// The exception is returned rather than thrown so that onPostExecute can report
				// it; a failure inside unmount arrives wrapped in an InvocationTargetException.
				mStorageManager.getClass().getMethod("unmount", String.class).invoke(mStorageManager , mVolumeId);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			if (e == null) {
				// The toast shows the unmount string resource followed by the storage name; on
				// failure, the failed string is appended.
				Toast.makeText(mContext, nssApplication.GetApplication().getString(nssApplication.getResId("storage_helper_unmount", "string")) + mDescription, Toast.LENGTH_SHORT).show();
			} else {
				Log.e(TAG, "Failed to unmount " + mVolumeId, e);
				Toast.makeText(mContext, nssApplication.GetApplication().getString(nssApplication.getResId("storage_helper_unmount", "string")) + mDescription + nssApplication.GetApplication().getString(nssApplication.getResId("storage_helper_failed", "string")), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
