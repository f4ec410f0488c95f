/*
 * Shows the shared playlist MusicService.songData as a checkable list. From here the user can add
 * songs through musicSelectActivity, delete the ticked songs, clear the whole list or save it.
 * After each change to songData the code clears MusicService.musicPathList, calls getMyMusicList
 * and runs showData, which builds a fresh adapter over songData. Saving writes the download
 * history and the playlist to SharedPreferences as "&"-joined, URI-encoded strings, then closes
 * the screen. The "chosed" flag in each map mirrors its row's checkbox and decides what deleteSong
 * removes.
 */
package com.chen.lullabyforbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class playList extends Activity implements OnItemClickListener{

	/**
	 * Preference file for the download history; writeMusicList uses SETTING_SAVE instead, and both
	 * files store their text under the key "HISTORY".
	 */
	private static final String SETTING = "history";
	private static final String SETTING_SAVE = "history_save";
	 public static final String PATH="path";
	 public static final String NAME="name";
	 public static final String DURATION="duration";
	
	private ListView song_listView;
	private Button btn_add_song;
	private Button btn_delete;
	private Button btn_save;
	/**
	 * Holds the unticked entries while deleteSong rebuilds songData.
	 */
	List<Map<String, Object>> TempSongData;
	
	
	/**
	 * Item id that onOptionsItemSelected matches.
	 */
	private static final int MENU_CLEAR = 2;
	
	private MyAdapter myAdapter;
   	@Override
   	protected void onCreate(Bundle savedInstanceState){
   		super.onCreate(savedInstanceState);
   		
   		//隐藏标题栏
   		requestWindowFeature (Window.FEATURE_NO_TITLE); 
   		
   		setContentView(R.layout.playlist);
   		
   		findView();
   		
   		showData();
   	}
   	
    protected void onResume()
    {
    	super.onResume();
    	
    	// Rebuilds the list each time the screen comes back, so songs added in musicSelectActivity
    	// appear.
    	showData();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	menu.add(Menu.NONE, MENU_CLEAR, Menu.NONE,R.string.clear_list);
    	return super.onCreateOptionsMenu(menu);
    	
        
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case MENU_CLEAR:
			// An empty list only shows a toast; the confirm dialog appears only when there is
			// something to clear.
			if(MusicService.getMyMusicList().size()==0){
				Toast.makeText(playList.this, R.string.no_song_in_list, Toast.LENGTH_SHORT).show();
			}else{
				// The id passed here is not read: onCreateDialog builds the clear-list dialog for
				// any id.
				showDialog(0);
			}
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
   	
    public void findView()
    {
    	btn_delete = findViewById(R.id.delete);
    	btn_add_song = findViewById(R.id.add_song);
    	song_listView = findViewById(R.id.song_listView);
    	btn_save=findViewById(R.id.save);
    	
    	song_listView.setCacheColorHint(Color.TRANSPARENT);
    	song_listView.setOnItemClickListener(this);
    	
    	btn_add_song.setOnClickListener(new Button.OnClickListener()
    	{
			public void onClick(View v)
			{
				Intent intent = new Intent();
		        intent.setClass(playList.this, musicSelectActivity.class);
		        startActivity(intent);
		        //动画
		    	overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			}
    	});
    	
    	btn_delete.setOnClickListener(new Button.OnClickListener()
    	{
			public void onClick(View arg0)
			{
				deleteSong();
			}
    	});
    	
    	btn_save.setOnClickListener(new Button.OnClickListener()
    	{

			public void onClick(View arg0) {
				//更新音乐列表
				MusicService.musicPathList.clear();
				MusicService.getMyMusicList();
				Toast.makeText(playList.this, R.string.refresh_list, Toast.LENGTH_SHORT).show();
				
				//保存音乐名称路径至文件
					writeHistory();
				
				//保存音乐名称、路径、时长(音乐列表)
					writeMusicList();
				
				// Both writes use commit, which returns only once the values are stored, so they
				// are done before the screen closes.
				finish();
				//动画
		    	overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			}
    		
    	});
    }
    
	/**
	 * Serializes DownloadApkService.history as NAME&PATH&URL&POINTER& for each entry. Uri.encode
	 * turns a literal "&" into %26, so no field can split the record. For example, name "a b",
	 * path "/x", url "u" and pointer 3 give "a%20b&%2Fx&u&3&".
	 */
	public void writeHistory(){
		int len=DownloadApkService.history.size();
		String str="";
		for(int i=0;i<len;i++){
			try{
			Map<String,Object> cache=DownloadApkService.history.get(i);
			
			String name=(String)cache.get("NAME");
			String path=(String)cache.get("PATH");
			String url=(String)cache.get("URL");
			int pointer=Integer.parseInt(cache.get("POINTER").toString());
			
			str=str+Uri.encode(name)+"&"+Uri.encode(path)+"&"+Uri.encode(url)+"&"+Integer.toString(pointer)+"&";
			}catch(Exception e){
				// A failing entry, such as a POINTER that is not an integer, discards all text
				// built so far, and the entries after it are still appended.
				str="";}
					}
		// An empty history stores an empty string, which replaces the earlier value.
		SharedPreferences settings=getSharedPreferences(SETTING,MODE_PRIVATE);
		settings.edit().putString("HISTORY", str).commit();
				}
	
	/**
	 * Same format with three fields per song, name&path&duration&, read through lowercase keys
	 * equal to NAME, PATH and DURATION.
	 */
	public void writeMusicList(){
		int len=MusicService.songData.size();
		String str="";
		for(int i=0;i<len;i++){
			try{
			Map<String,Object> cache=MusicService.songData.get(i);
			
			String name=(String)cache.get("name");
			String path=(String)cache.get("path");
			String duration=(String)cache.get("duration");
			
			str=str+Uri.encode(name)+"&"+Uri.encode(path)+"&"+Uri.encode(duration)+"&";
			}catch(Exception e){
				str="";}
					}
		SharedPreferences settings=getSharedPreferences(SETTING_SAVE,MODE_PRIVATE);
		settings.edit().putString("HISTORY", str).commit();
				}
    
    public void showData()
    {
    	// A new adapter is made on each call, so any checkbox state kept in the old adapter's map
    	// is dropped.
    	if(MusicService.songData != null)
    	{
    		myAdapter = new MyAdapter(playList.this, MusicService.songData,
    				R.layout.multiple_checkbox_main_row,
    				new String[] {NAME, DURATION},
    				new int[] {R.id.multiple_title, R.id.multiple_summary});
    		song_listView.setAdapter(myAdapter);
    	}
    }
    

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//取得选中checkBox，并且toggle him
		CheckBox c = view.findViewById(R.id.multiple_checkbox);
		c.toggle();
		if(c.isChecked())
		{
			// The position indexes songData directly because the adapter is built over that same
			// list.
			MusicService.songData.get(position).put("chosed", "true");
		}else
		{
			MusicService.songData.get(position).put("chosed", "false");
		}
		//record it in myAdapter
		myAdapter.map.put(position, c.isChecked());
	}
    
    public void deleteSong()
    {
    	// With an empty playlist this only shows a toast.
    	if(MusicService.songData.size()>0)
    	{
    		TempSongData = new ArrayList<Map<String, Object>>();
    		int len = MusicService.songData.size();
    		for(int i = 0; i < len; i++)
    		{
    			// Through toString, both the string "false" set by onItemClick and the Boolean
    			// false set by putData or below count as unticked, and ticked rows are dropped.
    			// For example, three songs with the second ticked leave the first and the third.
    			if(MusicService.songData.get(i) != null && MusicService.songData.get(i).get("chosed").toString().equals("false"))
    			{
    				String path = MusicService.songData.get(i).get(PATH).toString();
    				String name = MusicService.songData.get(i).get(NAME).toString();
    				String duration = MusicService.songData.get(i).get(DURATION).toString();
    				HashMap<String, Object> map = new HashMap<String, Object>();
    				map.put(PATH, path);
    				map.put(NAME, name);
    				map.put(DURATION, duration);
    				TempSongData.add(map);
    			}
    		}
    		// The list is emptied and refilled in place rather than replaced, so the static
    		// songData keeps the same object. Every re-added map has "chosed" set to false, which
    		// clears all ticks.
    		MusicService.songData.clear();
    		for(int i = 0; i < TempSongData.size(); i++)
    		{
    			String path = TempSongData.get(i).get(PATH).toString();
				String name = TempSongData.get(i).get(NAME).toString();
				String duration = TempSongData.get(i).get(DURATION).toString();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(PATH, path);
				map.put(NAME, name);
				map.put(DURATION, duration);
				map.put("chosed", false);
				MusicService.songData.add(map);
    		}
    		MusicService.musicPathList.clear();
    		MusicService.getMyMusicList();
    		// The fresh adapter shows every box unticked, matching the reset flags.
    		showData();
    		
    	}else
    		Toast.makeText(playList.this, R.string.no_song_in_list, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public Dialog onCreateDialog(int id)
	{
		return buildClearListDialog(playList.this);
	}
    private Dialog buildClearListDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.clear_list);
		// Confirm empties both musicPathList and songData and then redraws, leaving an empty list;
		// cancel only closes the dialog.
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//清空歌单
				MusicService.musicPathList.clear();
    			MusicService.songData.clear();
						
				//更新音乐列表
    			showData();
				}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		return builder.create();
	}	
}
