/*
 * File helpers for the grid image folders. They check external storage, list and count files in
 * sorted order, empty a folder, and copy images into a folder while adding the new paths to the
 * application's list for that category. getlist counts through getFileList, so both skip
 * subfolders.
 */
package com.fendetro.zs119.bj.wgh.util;

import android.content.Context;
import android.os.Environment;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.FendetroApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 网格化图片目录的文件操作
 */
public class FileUtils {

	/** SD卡是否可用，不可用时提示 */
	public static boolean checkSDCard(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		// The toast is shown here, so a caller that gets false does not need to report it again.
		ToastAlone.show(context, "SD卡不可用");
		return false;
	}

	/** 目录下的文件数量 */
	public static int getlist(File dir) {
		// A missing or unreadable folder counts as 0.
		return getFileList(dir).size();
	}

	/** 清空目录（保留目录本身） */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				delAllFile(f.getAbsolutePath());
			f.delete();
		}
	}

	/** 目录下文件的绝对路径，按文件名排序 */
	public static ArrayList<String> getFileList(File dir) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			// Files in one folder sort by name, so names made of timestamps of the same length
			// come out oldest first.
			Arrays.sort(files);
			for (File f : files) {
				// Subfolders are left out of the list.
				if (f.isFile())
					list.add(f.getAbsolutePath());
			}
		}
		return list;
	}

	/**
	 * 把图片复制到目录，并把新路径加入该类图片的列表
	 * 
	 * @param witch 1：营业执照，2：门面照片，3：内部照片，4：烟道（气相），5：消防设施检测，6：培训证照
	 */
	public static void copyFiletoFile(ArrayList<String> paths, String dir, int witch) {
		// Stays null for a witch outside 1 to 6; the files are then copied but not added to any
		// list.
		ArrayList<String> list = null;
		switch (witch) {
		case 1:
			list = FendetroApplication.mWghYYZZPiclist;
			break;
		case 2:
			list = FendetroApplication.mWghMMPiclist;
			break;
		case 3:
			list = FendetroApplication.mWghNBPiclist;
			break;
		case 4:
			list = FendetroApplication.mWghYDPiclist;
			break;
		case 5:
			list = FendetroApplication.mWghSSJCPiclist;
			break;
		case 6:
			list = FendetroApplication.mWghYXPiclist;
			break;
		}
		new File(dir).mkdirs();
		for (String path : paths) {
			File src = new File(path);
			// The source file name is kept, so a file with the same name already in dir is
			// overwritten.
			File dst = new File(dir, src.getName());
			try {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
				out.close();
				// A path is added only after its copy finished; if one copy fails, it is skipped
				// and the remaining files are still copied.
				if (list != null)
					list.add(dst.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
