package com.samsung.voiceserviceplatform.languagedownload;

import android.content.Context;

import com.samsung.android.util.SemLog;

import java.io.File;
import java.io.IOException;

/**
 * 파일의 유틸리타입 클래스*
 * 
 */
public class HFileUtil {

	private static final String TAG = "HFileUtil";
	private String _FileName;
	private Context _Context;
	private File _File;
	private String _AbsolutePath;
	private boolean _bPrepared;
	private static boolean isPermissionGranted = false;
	/**
	 * Call prepare() before delete(), exists() or length(). Until then they return false, false
	 * and 0.
	 */
	public HFileUtil(Context context, String filename) {
		_bPrepared = false;
		_Context = context;
		_FileName = filename;
	}

	public File getFile() {
		return _File;
	}

	/**
	 * 파일 클래스 release*
	 */
	public void release() {
		// After release, delete() and exists() report false and length() reports 0.
		_Context = null;
		_File = null;
		_bPrepared = false;
	}
	/**
	 * 파일 삭제*
	 * 
	 * @return 삭제성공 여부 반환 (true : 삭제, false : 삭제실패)
	 */
	public boolean delete() {
		boolean result = false;
		if (_bPrepared) {
			result = _File.delete();
		}
		return result;
	}

	/**
	 * 디렉터리 생성*
	 * 
	 * @param dirname
	 *            생성할 디렉터리 이름
	 * @return 생성성공 여부 반환 (true : 디렉터리 생성성공, false : 디렉터리 생성 실패)
	 */
	private boolean createDir(String dirname) {

		boolean result = true;
		File root = new File(dirname);

		if (root.exists()) {
			// The flag is static, so the chmod runs at most once per process, and only when the
			// directory already exists.
			if (isPermissionGranted == false) {
				checkFotaUpgradePermissionScenario();
			}
		}else{
			if (root.mkdirs() == false) {
				result = false;
			}

		}



		return result;
	}

   /**
    * Internal Storage의 파일 객체 생성*
    * 
    * @param filename
    *           파일 이름
    * @return 해당 경로의 파일 객체
    */
	private File createInternalStorageFile(String filename) {
		String absolutePath = null;
		try {
			// getFileStreamPath() resolves the name inside the app files directory, so the name
			// must not contain a path separator.
			absolutePath = _Context.getFileStreamPath(filename)
					.getCanonicalPath();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		File ret = new File(absolutePath);

		return ret;
	}
	/**
	 * 파일생성의 준비작업 메소드*
	 * 
	 * @return 파일 생성의 준비작업 성공 여부 반환 (true : 성공, false : 실패)
	 */
	public boolean prepare() {
		boolean result = true;

		if (_bPrepared != true) {
			try {
				// The result of createDir() does not affect what prepare() returns.
				createDir(_Context.getFilesDir().getCanonicalPath());
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}

			_File = createInternalStorageFile(_FileName);

			if (_File == null) {
				result = false;
			} else {
				try {
					_AbsolutePath = _File.getCanonicalPath();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
				// The file is marked prepared even when getCanonicalPath() failed, which leaves
				// _AbsolutePath null.
				_bPrepared = true;
			}
		}

		return result;
	}
	
	public String getAbsolutePath(){
		return _AbsolutePath;
	}

	public boolean exists() {
		boolean ret = false;

		if (_bPrepared) {
			ret = _File.exists();
		}

		return ret;
	}

	public long length() {
		long ret = 0;

		if (_bPrepared) {
			ret = _File.length();
		}

		return ret;
	}

	public String getFileName() {
		return _FileName;
	}
	
    public void checkFotaUpgradePermissionScenario(){

        // In mode 701 the owner gets read, write and execute, the group gets nothing and others
        // get execute (directory traversal) only.
        String[] strExec = {"/system/bin/sh", "-c", "/system/bin/chmod 701 data/data/"+ _Context.getPackageName() +"/files"};

        try {
            Runtime.getRuntime().exec(strExec);
        
            // The flag is set once the process starts; its exit status is not awaited.
            isPermissionGranted = true;
        } catch (IOException e) {
            SemLog.d(TAG,"IOException "+e.toString());
        }
    }
}
