package com.fendetro.zs119.bj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendetro.zs119.bj.bean.MyQuestion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Question bank kept on one static connection. The database file ships as an asset and is copied
 * into the app's files directory on first construction.
 */
public class MyQuestionDB {
	
	private static MyQuestionDB dbHelper;
	
	private static final String DB_NAME = "myquestionlibrary.db";
	private static String DB_PATH;
	private static final String TABLE_NAME="myquestion";
	private static final String DELETE_TABLE="delete from myquestion";
	private static SQLiteDatabase mDatabase;
	
	/**
	 * 构造方法 初始化数据库文件
	 * @param context
	 */
	private MyQuestionDB(Context context){
		DB_PATH= context.getFilesDir().getAbsolutePath()+File.separator+DB_NAME;
		
		try {
			File dbFile= new File(DB_PATH);
			// The copy happens only when the file is absent, so a changed asset never replaces an
			// existing copy. On an error the trace is printed, a partly written copy is deleted
			// and DB_PATH stays set, so openDB then opens or creates a database at that path.
			if(!dbFile.exists()){
				InputStream inputStream=context.getAssets().open(DB_NAME);
				FileOutputStream fileOutputStream=new FileOutputStream(DB_PATH);
				byte []buff=new byte[2048];
				int len=0;
				while((len=inputStream.read(buff))>0){
					fileOutputStream.write(buff, 0, len);
				}
				fileOutputStream.close();
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(DB_PATH).delete();
		}
	}
	
	/**
	 * 获取数据库单例对象
	 * @param context
	 * @return
	 */
	public static MyQuestionDB getInstant(Context context){
		// Double-checked so that concurrent first calls build only one instance. Only the first
		// caller's context is ever used.
		if(dbHelper==null){
			synchronized (MyQuestionDB.class) {
				if(dbHelper==null){
					dbHelper= new MyQuestionDB(context);
				}
			}
		}
		return dbHelper;
	}
	
	
	/**
	 * 打开数据库
	 */
	public void openDB(){
		// Opens when no open connection is held (none yet, or one closed by closeDb); otherwise the
		// existing one is kept.
		if(mDatabase==null || !mDatabase.isOpen())
		mDatabase=SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
	}
	
	/**
	 * 根据关卡和等级查询对应的题目，记得关闭数据库连接
	 * @param level  要查询的题目的等级
	 * @param checkpoint 要查询的题目的关卡
	 * @return 题目列表，失败时返回null
	 */
	public List<MyQuestion> selectQuestion(String level, String checkpoint){
		List<MyQuestion> myQuestions=null;
		// Returns null when the connection is closed or the query fails, and an empty list when no
		// row matches.
		if(mDatabase.isOpen()){
			Cursor cursor=null;
			try {
				String[] args={level, checkpoint};
				cursor=mDatabase.query(TABLE_NAME, null, "level=? and checkpoint=?", args, null, null, null);
				if(cursor!=null){
					myQuestions=new ArrayList<MyQuestion>();
					while (cursor.moveToNext()) {
						MyQuestion bean=new MyQuestion();
						bean.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
						bean.setCheckpoint(cursor.getString(cursor.getColumnIndex("checkpoint")));
						bean.setLevel(cursor.getString(cursor.getColumnIndex("level")));
						bean.setOptionStr(cursor.getString(cursor.getColumnIndex("options")));
						 bean.setPoint(cursor.getString(cursor.getColumnIndex("point")));
						 bean.setSubjectid(cursor.getString(cursor.getColumnIndex("subjectid")));
						 bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						 myQuestions.add(bean);
					}
					cursor.close();
					return myQuestions;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(cursor!=null)
					cursor.close();
				myQuestions=null;
			}
		}
		return myQuestions;
	}
	
	/**
	 * 将题目插入到数据库
	 * @param myQuestions
	 * @return 执行成功返回true  失败返回false
	 */
	public boolean insertQuestion(List<MyQuestion> myQuestions){
		boolean isCompleted=false;
		if(mDatabase.isOpen()){
			// All rows commit together. insert returns -1 instead of throwing for a row it cannot
			// write, so such rows are skipped while the rest still commit and true is returned.
			mDatabase.beginTransaction();
			try {
				for (MyQuestion bean : myQuestions) {
					ContentValues values=new ContentValues();
					values.put("answer", bean.getAnswer());
					values.put("checkpoint", bean.getCheckpoint());
					values.put("level", bean.getLevel());
					values.put("options", bean.getOptionStr());
					values.put("point",bean.getPoint());
					values.put("subjectid", bean.getSubjectid());
					values.put("title", bean.getTitle());
					mDatabase.insert(TABLE_NAME, null, values);
				}
				mDatabase.setTransactionSuccessful();
				mDatabase.endTransaction();
				isCompleted=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isCompleted;
	}
	
	/**
	 * 清空数据库数据
	 * @return 执行成功返回true  失败返回false
	 */
	public boolean cleanDb(){
		boolean isCompleted=false;
		if(mDatabase.isOpen()){
			try {
				// Removes every row but keeps the table.
				mDatabase.execSQL(DELETE_TABLE); 
				isCompleted=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isCompleted;
	}
	
	/**
	 * 关闭数据库,关闭之前记得关闭游标
	 */
	public void closeDb(){
		if(mDatabase.isOpen())
		mDatabase.close();
	}
	
	

}
