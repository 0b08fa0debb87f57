/*
 * Loads the map configuration text files from the cache directory's map/ folder into static arrays
 * and a map on GlobalState, then starts the follow-on threads. run fans out to three starter
 * runnables, one per data set, each of which calls this class's load methods and then runs its own
 * request thread. startWorkers polls the volatile ready flag, which the KSL starter sets, before
 * starting four more runnables. readRouteFile builds Region entries from id;name;coords lines and
 * readLineFile builds LineRecord entries from coordinate-only lines; a missing file yields an
 * empty result, and a parse error stops reading but keeps the entries read so far.
 */
package com.talvonex.trafficwatch.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talvonex.trafficwatch.model.LineRecord;
import com.talvonex.trafficwatch.model.Region;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.GlobalState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigLoaderThread extends Thread{
	
	/**
	 * The starter runnables read context and handler directly and pass them to each request
	 * thread's bind.
	 */
	Context context;
	Handler handler;
	public ConfigLoaderThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	@Override
	public void run() {
		startWorkers();
	}
	private void startWorkers() {
		new Thread(new KslStarter(this)).start();
		new Thread(new GsglStarter(this)).start();
		new Thread(new DmStarter(this)).start();
		// 等待KSL配置加载完成后再启动后续线程
		while (!ready) {
			try {
				// Polls every 200 ms. An interrupt is only printed and the loop goes on, so only
				// ready becoming true ends the wait.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// These four start only after ready is true, so they see the KSL arrays and ramp map
		// already assigned; the GSGL and DM starters may still be running.
		new Thread(new PostLoadStarter(this)).start();
		new Thread(new KslFinderStarter(this)).start();
		new Thread(new DmFinderStarter(this)).start();
		new Thread(new GsglFinderStarter(this)).start();
	}

	/**
	 * volatile so that the write from the KslStarter thread is seen by the polling loop in
	 * startWorkers.
	 */
	volatile boolean ready = false;
	/**
	 * Rebuilds rampPositions from ksl_ramp_config.txt. A line needs exactly three ';' fields: field
	 * 1 is the key and field 2 holds ':'-separated ints. For example "x;R1;3:7" maps R1 to {3, 7}
	 * and "x;R1;5" maps it to {5, -1}.
	 */
	final void loadRampConfig() {
		FileReader fr = null;
		BufferedReader br = null;

		// The map is replaced before the file check, so a missing file leaves an empty map rather
		// than the previous contents.
		GlobalState.rampPositions = new HashMap<String, int[]>();
		File dir = new File(AppUtils.getCacheDir()+"map/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			File rampFile = new File(dir, "ksl_ramp_config.txt");
			if (!rampFile.exists()) {
				return;
			}
			fr = new FileReader(rampFile);
			br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				String[] fields = line.split("\\;");
				if (fields != null && fields.length == 3) {
					// Unfilled slots stay -1. A third ':' value indexes past the array and throws,
					// and the catch then ends the read, keeping the entries already put.
					int[] offsets = { -1, -1 };
					String rampId = fields[1];
					String[] subs = fields[2].split("\\:");
					for (int i = 0; i < subs.length; i++) {
						offsets[i] = Integer.parseInt(subs[i]);
					}
					// For a duplicate key, the later line overwrites the earlier one.
					GlobalState.rampPositions.put(rampId, offsets);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** line读取的文件 **/
	final void loadKslLines() {
		// An absent file yields a zero-length array, so the logged count is 0.
		GlobalState.stateKslRoutes = readLineFile("ksl_line_config.txt")
						.toArray(new LineRecord[0]);
				Log.i("gwd", "Constants.KSLLineArray==="
						+ GlobalState.stateKslRoutes.length);
	}
	/**
	 * Parses each line into one LineRecord by splitting on ',' then ':' and appending every int to
	 * coords in order, so "1:2,3:4" gives [1, 2, 3, 4]. An empty line or a non-numeric token
	 * throws NumberFormatException, which ends the read; records added before it are still
	 * returned.
	 */
	private List<LineRecord> readLineFile(String fileName) {
		FileReader fr = null;
		BufferedReader br = null;

		File dir = new File(AppUtils.getCacheDir()+"map/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		List<LineRecord> list = new ArrayList<LineRecord>();
		try {
			File configFile = new File(dir, fileName);
			if (!configFile.exists()) {
				return list;
			}
			fr = new FileReader(configFile);
			br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				LineRecord record = new LineRecord();
				String[] blocks = line.split("\\,");
				for (String b : blocks) {
					for (String t : b.split("\\:")) {
						record.coords.add(Integer.parseInt(t));
					}
				}
				list.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	final void loadGsglConfig() {
		// Each load method replaces its GlobalState array as a whole with the parsed result.
		GlobalState.stateGsglLines = readRouteFile("gsgl_config.txt").toArray(new Region[0]);
	}
	/**
	 * Expects id;name;coords on each line, with coords in the same ',' and ':' layout as
	 * readLineFile. A line that does not split into exactly three fields still adds a Region with
	 * no coords, id or name set.
	 */
	private List<Region> readRouteFile(String fileName) {
		FileReader fr = null;
		BufferedReader br = null;

		File dir = new File(AppUtils.getCacheDir()+"map/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		List<Region> list = new ArrayList<Region>();
		try {
			File configFile = new File(dir, fileName);
			if (!configFile.exists()) {
				return list;
			}
			fr = new FileReader(configFile);
			br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				Region region = new Region();
				String[] fields = line.split("\\;");
				if (fields != null && fields.length == 3) {
					String id = fields[0];
					String name = fields[1];
					String[] blocks = fields[2].split("\\,");
					for (String b : blocks) {
						for (String t : b.split("\\:")) {
							region.coords.add(Integer.parseInt(t));
						}
					}
					// The id goes through int, so "007" becomes "7". A non-numeric id throws
					// before list.add, which drops this region and ends the read.
					region.sectId = String.valueOf(Integer.parseInt(id));
					region.name = name;
				}
				list.add(region);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	final void loadGsglLines() {
		GlobalState.stateGsglRoutes = readLineFile("gsgl_line_config.txt")
						.toArray(new LineRecord[0]);
	}

	final void loadDmConfig() {
		GlobalState.stateDmLines = readRouteFile("dm_config.txt").toArray(new Region[0]);
	}

	final void loadDmLines() {
		GlobalState.stateDmRoutes = readLineFile("dm_line_config.txt")
							.toArray(new LineRecord[0]);
	}
	final void loadKslConfig() {
		GlobalState.stateKslLines = readRouteFile("ksl_config.txt").toArray(new Region[0]);
	}

}
