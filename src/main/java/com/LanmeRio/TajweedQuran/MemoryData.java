/*
 * Checks which page files listed in the local database are present in the app cache folder "data",
 * and builds download URLs for the ones that are not. The constructor loads the list of expected
 * files (id, file name, byte size) once and reads the URL prefix saved under "BP", which the
 * splash screen stores. Each public method walks that list in order, builds the file's path under
 * the cache folder and skips any path that resolves outside it. Depending on the method, it
 * returns list positions, file ids, missing File objects or URLs. The currentFile field is
 * overwritten by every loop, so after any call it holds the last path examined.
 */
package com.LanmeRio.TajweedQuran;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.LanmeRio.TajweedQuran.DataBase.SqliteHelper;
import com.LanmeRio.TajweedQuran.Model.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MemoryData {
	boolean downloadIncomplete = false;

	/**
	 * Snapshot of the database rows taken in the constructor; later database changes are not seen
	 * until a new MemoryData is built.
	 */
	private ArrayList<Model> Bytes_Array;

	SharedPreferences prefs;

	File currentFile;
	String basePath;
	public File imagesfolder;
	public File imagesfolderagain;

	private SqliteHelper db;

	public MemoryData(Context con) {
		db = new SqliteHelper(con);
		Bytes_Array = db.GetBytesData();
		// The pages live in the app's cache folder, which is there whether or not external
		// storage is mounted.
		imagesfolderagain = new File(con.getCacheDir(), "/data/");
		if (!imagesfolderagain.exists()) {
			imagesfolderagain.mkdirs();
		}
		prefs = con.getSharedPreferences("my pref", Context.MODE_PRIVATE);
		prefs.edit();
		prefs.getString("EK", "");
		// The prefix is read only here, so a value saved later takes effect only in a new
		// instance.
		basePath = prefs.getString("BP", "");
	}

/**
 * Returns list positions, not file ids, of entries whose file exists and is exactly the recorded
 * size. For example, if fileSize is "2048" and the file holds 1500 bytes, the file is deleted and
 * its position is left out, so every other method will then count it as missing.
 */
public ArrayList<Integer> AllDownloadedImages() {

		ArrayList<Integer> DownLoadedPictures = new ArrayList<Integer>();
		for (int i = 0; i < Bytes_Array.size(); i++) {
			String TempPath;
			Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
			TempPath = imagesfolderagain + "/"
					+ Bytes_Array.get(i).getFileName();

			currentFile = new File(TempPath);
			// A name that resolves outside the folder (for example one containing "../") is
			// neither counted nor deleted.
			if (!isInsideFolder(currentFile)) {
				continue;
			}
			if (currentFile.exists()) {
				// The returned array's length is the file's length, so this comparison is really
				// file.length() against the recorded size; parseInt throws if fileSize is not
				// numeric.
				byte[] bytes_match = readBytesFromFile(currentFile);
				if (bytes_match.length == Integer.parseInt(Bytes_Array.get(i)
						.getFileSize())) {
					DownLoadedPictures.add(i);
				} else {

					currentFile.delete();
				}
			}
		}
		return DownLoadedPictures;
	}

/**
 * Returns missing files inside the folder; an existing file counts as present whatever its size.
 */
public ArrayList<File> AllUnDownloadedFiles() {

		ArrayList<File> Files = new ArrayList<File>();
		for (int i = 0; i < Bytes_Array.size(); i++) {
			String TempPath;
			
			TempPath = imagesfolderagain + "/"
					+ Bytes_Array.get(i).getFileName();

			currentFile = new File(TempPath);
			if (currentFile.exists()) {
				
			} else if (isInsideFolder(currentFile)) {
				Files.add(currentFile);
			}
		}
		
		return Files;
	}

/**
 * Adds one false per missing entry, with no folder check, so only the list's length carries
 * information.
 */
public ArrayList<Boolean> AllUnDownloadedImages() {

		ArrayList<Boolean> UnDownloadedPictures = new ArrayList<Boolean>();
		for (int i = 0; i < Bytes_Array.size(); i++) {
			String TempPath;

			TempPath = imagesfolderagain + "/"
					+ Bytes_Array.get(i).getFileName();

			currentFile = new File(TempPath);
			if (currentFile.exists()) {

			} else {

				downloadIncomplete = false;
				UnDownloadedPictures.add(false);
			}
		}
		return UnDownloadedPictures;
	}



	/**
	 * Returns the parsed ids of entries whose file is at least the recorded size. Unlike
	 * AllDownloadedImages, a larger file counts (expected 1000, actual 1200 adds the id) and
	 * nothing is deleted.
	 */
	public ArrayList<Integer> GetMaxSize()
	{
		ArrayList<Integer> DownLoadedPictures = new ArrayList<Integer>();
		Log.d("Files", "Path: "   + imagesfolderagain );
		
		Log.d("Files", "Size: " + Bytes_Array.size());
		
		
		for(int i=0;i<Bytes_Array.size();i++)
		{
			Log.d("Files","FileName:" + Bytes_Array.get(i).getFileName());
				String TempPath;
				TempPath=imagesfolderagain +"/"+Bytes_Array.get(i).getFileName();
				
				File file=new File(TempPath);
				if(file.exists() && isInsideFolder(file)){
				byte[] bytes_match=readBytesFromFile(file);
				System.out.println("bytes_match=="+bytes_match.length);
				System.out.println("bytes_match=="+Integer.parseInt(Bytes_Array.get(i).getFileSize()));
				if(bytes_match.length>=(Integer.parseInt(Bytes_Array.get(i).getFileSize())))
						{
					System.out.println("Here");
					int Id=Integer.parseInt(Bytes_Array.get(i).getId());
					System.out.println("Id=="+Id);
					DownLoadedPictures.add(Id );
						}
				}
		}
		return DownLoadedPictures;
	 }

/**
 * Same result as AllUnDownloadedFiles, but the folder check runs before the existence check.
 */
public ArrayList<File> NewPaths() {

		ArrayList<File> UnDownloadedFiles = new ArrayList<File>();
		Log.d("Files", "Path: "   + imagesfolder );
		
		Log.d("Files", "Size: " + Bytes_Array.size());
		
		
		for(int i=0;i<Bytes_Array.size();i++)
		{
			Log.d("Files","FileName:" + Bytes_Array.get(i).getFileName());
				String TempPath;
				TempPath=imagesfolderagain +"/"+Bytes_Array.get(i).getFileName();
				currentFile= new File(TempPath);
				if(!isInsideFolder(currentFile)){
					continue;
				}
				if(currentFile.exists()){
					
				}
				else{
					
				UnDownloadedFiles.add(currentFile);
				}
		}
		return UnDownloadedFiles;
	 }



/**
 * For each missing entry inside the folder, the URL is the saved prefix followed directly by the
 * file name, so the prefix must carry its own trailing separator.
 */
public ArrayList<String> getImgesFileFormUrlMemoryData(){
	
	ArrayList<String> imagesUrlData = new ArrayList<String>();
	Log.d("Files", "Size: " + Bytes_Array.size());
	
	for(int i=0;i<Bytes_Array.size();i++)
	{

		Log.d("Files","FileName:" + Bytes_Array.get(i).getFileName());
			String TempPath;
			TempPath=imagesfolderagain +"/"+Bytes_Array.get(i).getFileName();
			currentFile= new File(TempPath);
			if(!isInsideFolder(currentFile)){
				continue;
			}
			if(currentFile.exists()){
				
			}
			else{
			String imageUrl = basePath + Bytes_Array.get(i).getFileName();
				imagesUrlData.add(imageUrl);
			}
		
	}
	
	return imagesUrlData;
}

private boolean isInsideFolder(File file) {
		try {
			// The separator is appended so that a sibling folder sharing the prefix does not
			// match: "/cache/data2/x" does not start with "/cache/data/". Canonical paths resolve
			// "..", so escaping names are caught.
			String folderPath = imagesfolderagain.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
			// If the path cannot be resolved, the file is treated as outside the folder, and
			// callers skip it.
			return false;
		}
	}

public byte[] readBytesFromFile(File file) {

        FileInputStream fileInputStream = null;

        // The buffer is sized from file.length() before reading, so its length never depends on
        // how many bytes the read below delivers, or on whether it fails.
        byte[] bFile = new byte[(int) file.length()];

        try {
            //convert file into array of bytes
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bFile;
    }

}
