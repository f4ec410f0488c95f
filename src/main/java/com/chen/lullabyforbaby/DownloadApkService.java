/*
 * Keeps one static, process-wide list of download history maps that any caller can read or change.
 */
package com.chen.lullabyforbaby;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the download history that playList.writeHistory saves; its entries have the keys NAME,
 * PATH, URL and POINTER.
 */
public class DownloadApkService {

	public static List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
}
