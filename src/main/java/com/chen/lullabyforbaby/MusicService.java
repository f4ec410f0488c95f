/*
 * Keeps the playlist in two static lists: songData with one map per song, and musicPathList, a
 * cache of their paths built on demand.
 */
package com.chen.lullabyforbaby;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The playlist that playList and musicSelectActivity share.
 */
public class MusicService {

	public static List<Map<String, Object>> songData = new ArrayList<Map<String, Object>>();
	public static List<String> musicPathList = new ArrayList<String>();

	/**
	 * Fills musicPathList from songData's paths when it is empty, and returns it.
	 */
	public static List<String> getMyMusicList()
	{
		// A non-empty cache is returned unchanged, so it drifts from songData unless it is cleared
		// first.
		if(musicPathList.isEmpty())
		{
			for(int i = 0; i < songData.size(); i++)
			{
				musicPathList.add((String)songData.get(i).get("path"));
			}
		}
		return musicPathList;
	}
}
