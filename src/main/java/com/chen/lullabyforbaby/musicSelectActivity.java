/*
 * Lists every audio file in the device's external media store, sorted by title, as a checkable
 * list, and adds the ticked songs to the shared playlist MusicService.songData. onCreate binds the
 * views first, then getSongList fills mListData and hands it to the adapter. onItemClick keeps
 * each row's "chosed" flag in step with its checkbox. The add button's putData reads those flags,
 * refreshes MusicService's path list and closes the screen.
 */
package com.chen.lullabyforbaby;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class musicSelectActivity extends Activity implements OnItemClickListener{

	public static final String PATH="path";
	public static final String NAME="name";
	public static final String DURATION="duration";
	private ListView listView;
	private Button btn_add_to_list;
	
	/**
	 * One map per media-store row, with keys PATH, NAME, DURATION and "chosed"; list positions
	 * match ListView positions, which onItemClick relies on.
	 */
	List<Map<String,Object>>mListData;
	private MyAdapter myAdapter;

   	@Override
   	protected void onCreate(Bundle savedInstanceState){
   		super.onCreate(savedInstanceState);
   		
   		//隐藏标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
   		
   		// requestWindowFeature has to run before the content view is set, so this line must stay
   		// after it.
   		setContentView(R.layout.song);
   		
   		// Must run before getSongList, which sets its adapter on the listView found here.
   		findView();
   		getSongList();
   	}
   	
	/**
	 * Turns a millisecond count given as text into m:ss, e.g. "185000" gives 3 min and 185 − 180 =
	 * 5 s, so "3:05". Null input, or text that is not a number (the NumberFormatException is
	 * swallowed), gives a single space.
	 */
	private String getTime(String duration){
		String mytime = " ";
		try{
			//毫秒转换为 分:秒
			if (duration != null) 
			{
				int temp = Integer.parseInt(duration);
				int min = temp / 1000 / 60;
				int second = temp / 1000 - min * 60;
				// Pads one-digit seconds, so 65000 ms reads "1:05" rather than "1:5".
				if (second >= 0 && second <= 9) 
				{
					mytime = min + ":0" + second;
				} 
				else 
				{
					mytime = min + ":" + second;
				}
			}
			else {
				mytime = " ";
			}
		}
		catch(Exception e){
		}
		return mytime;
	}
	
   	public void getSongList(){
		   //取得继承自ContentProvider的类的实例
		   ContentResolver resolver_audio= getContentResolver();
		   
		   //Audio.Media.EXTERNAL_CONTENT_URI为外的部存储媒体内容URI
		   //Audio.Media.INTERNAL_CONTENT_URI为内部存储媒体内容URI
		   //MediaStore.Audio.Media.TITLE是一个string常量，就是
		   //媒体库中的音频文件title，这里按title排序
		   Uri uri_audio=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;  
		   
		   //resolver_audio.query调用ContentProvider.query：返回包含音频信息的Cursor
		   //该函数的其它参数都是可选的，可以使自定义的定义查询，也可以是默认的null，返回一个默认值。	   
		   //返回值是一个Cursor对象。
		   Cursor cursor_audio=resolver_audio.query(uri_audio, null, null, null,
		   MediaStore.Audio.Media.TITLE);  
		 //创建一个list集合，list集合的元素是Map   
		   mListData = new ArrayList<Map<String, Object>>();
		   //遍历
		   for(int i=0;i<cursor_audio.getCount();i++){   
		       //下一个
		       cursor_audio.moveToNext();
		       //获得一个指定列的索引
		       int index=cursor_audio.getColumnIndex(MediaStore.Audio.Media.TITLE);
		       // The cursor starts before the first row, so the moveToNext above puts it on row i;
		       // these lookups throw IllegalArgumentException if the provider lacks the column.
		       int duration_index= cursor_audio.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		       
		       int filePath_index = cursor_audio.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA); //文件路径列
		       
		       //MediaStore.Audio.Media.TITLE是＂title＂列的名字。
		       //然后用index索引这个索引到的列。   
		       String strTitle=cursor_audio.getString(index);
		       // DURATION is stored already formatted as m:ss, not as milliseconds.
		       String strDuration=getTime(cursor_audio.getString(duration_index));
		       String strPath=cursor_audio.getString(filePath_index);
		       //set,放入内容   
		       HashMap<String, Object> map=new HashMap<String, Object>();
		       //默认未选中
		       map.put("chosed", "false");
		       // The flag is the string "false" here; putData tests it with toString, so a Boolean
		       // would match as well.
		       map.put(PATH, strPath);
		       //放入音乐标题
		       map.put(NAME, strTitle);
		       map.put(DURATION,strDuration);
		       //添加一个元素
		       mListData.add(map);   
		   }
		   cursor_audio.close();
		   // Each row shows NAME in multiple_title and DURATION in multiple_summary.
		   myAdapter = new MyAdapter(this, mListData,
	        		R.layout.multiple_checkbox_main_row,
	        		new String[] {NAME, DURATION},
	        		new int[] {R.id.multiple_title, R.id.multiple_summary});
	   	   listView.setAdapter(myAdapter);
   	}
   	
    public void findView()
    {
    	btn_add_to_list = findViewById(R.id.addtolist);
    	listView = findViewById(R.id.listView1);
    	listView.setCacheColorHint(Color.TRANSPARENT);
    	listView.setOnItemClickListener(this);
    	
    	btn_add_to_list.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v)
			{
				putData();
			}
		});
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//取得选中checkBox，并且toggle him
		CheckBox c = view.findViewById(R.id.multiple_checkbox);
		// Toggles first and reads afterwards, so the stored flag matches the box as it is after
		// the tap.
		c.toggle();
		if(c.isChecked())
		{
			mListData.get(position).put("chosed", "true");
		}else
		{
			mListData.get(position).put("chosed", "false");
		}
		//record it in myAdapter
		myAdapter.map.put(position, c.isChecked());
	}
	
	/**
	 * Copies each ticked row into MusicService.songData with "chosed" reset to Boolean false.
	 * Entries already in songData are not checked, so picking a song that is already in the
	 * playlist adds a second entry for it.
	 */
	public void putData()
	{
		for(int i = 0; i < mListData.size(); i++)
		{
			if(mListData.get(i) != null && mListData.get(i).get("chosed").toString().equals("true"))
			{
				String path = mListData.get(i).get(PATH).toString();
				String name = mListData.get(i).get(NAME).toString();
				String duration = mListData.get(i).get(DURATION).toString();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(PATH, path);
				map.put(NAME, name);
				map.put(DURATION, duration);
				map.put("chosed", false);
				MusicService.songData.add(map);
			}
		}
		// Empties musicPathList and then calls getMyMusicList, the same pair that playList uses
		// after each change to songData.
		MusicService.musicPathList.clear();
		MusicService.getMyMusicList();
		// When opened from playList, this returns to that screen, whose onResume calls showData
		// and so shows the new entries.
		finish();
		//动画
    	overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
}
