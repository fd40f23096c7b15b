/*
 * Builds paths for a liveness video in an app-private directory and offers small helpers to check,
 * delete, write and create files. Most problems are reported as a false return rather than thrown,
 * though closing a stream or creating a file can still raise IOException.
 */
package unnamed;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LivenessFileUtils {
	public static final String logTag = "DXMFileUtils";
	public static final String videoFileName = "liveness_video.mp4";
	private final static String videoDirName = "DXM_VIDEO";

	private static String getVideoDir(Context ctx){
		File file = ctx.getDir(videoDirName, Context.MODE_PRIVATE);
		return file.getAbsolutePath();
	}

	/**
	 * Context.getDir creates the directory when it is absent, so the returned path exists after
	 * the call. The path is also logged.
	 */
	public static String getVideoDirPath(Context ctx){
		File file = ctx.getDir(videoDirName, Context.MODE_PRIVATE);
		LogUtil.i("WLTAG", file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	public static String getVideoFilePath(Context ctx){
		return getVideoDirPath(ctx) + File.separator + videoFileName;
	}
	/**
	 * Adds the dot only when it is missing, so ("a", "mp4") and ("a", ".mp4") both give "a.mp4".
	 */
	public static String appendExtension(String path, String extension){
		String fullPath = path;
		if(!extension.startsWith(".")){
			fullPath += "." + extension;
		}
		else{
			fullPath += extension;
		}
		return fullPath;	
	}

	public static boolean fileExists(String path){
		if(path == null){
			return false;
		}
		File file = new File(path);
		if(file.exists()){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * An absent file counts as success, so only an empty path or a failed delete returns false.
	 */
	public static boolean deleteIfExists(String path){
		if(isEmpty(path)){
			return false;
		}
		else if(!fileExists(path)){
			return true;
		}
		else{			
			return deleteFile(new File(path));
		}
	}
	
	public static boolean deleteFile(File file){
		try{
			boolean res = file.delete();
			return res;
		}
		catch(Exception e){
			return false;
		}
	}
	/**
	 * Defaults to appending, so repeated calls extend the file rather than replace it.
	 */
	public static boolean writeFile(File file, byte[] bytes) throws IOException{
		return writeFile(file, bytes, true);
	}
	
	public static boolean writeFile(File file, byte[] bytes, boolean append) throws IOException{
		FileOutputStream fos = null;
		try{

			// The file must exist first, because canWrite below returns false for a file that does
			// not exist.
			if(!file.exists()){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			if(!file.canWrite()){
				return false;
			}
			fos = new FileOutputStream(file, append);
			fos.write(bytes);
		}
		catch(Throwable e){
			if(fos != null){
				fos.close();
			}
			return false;
		}
		if(fos != null){
			fos.close();			
		}
		return true;
	}
	
	public static boolean createFileIfAbsent(File file) throws IOException{
		if(!file.exists()){
			file.getParentFile().mkdirs();
			return file.createNewFile();
		
		}
		else{
			return true;
		}
	}

    public static boolean isEmpty(String s){
        if(s == null || "".equals(s)){
            return true;
        }
        else{
            return false;
        }
    }
}
