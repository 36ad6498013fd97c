/*
 * Runs on a separate thread. It constructs a loader from the dex path and optimized directory,
 * logs completion and notifies the outer object. It then records update_done as true in the
 * ACCS_SDK shared preferences.
 */
package com.taobao.accs.d;

import android.content.SharedPreferences;

import com.taobao.accs.utl.ALog;

final class DexOptThread extends Thread {
	final String dexPath;
	final String optimizedDirectory;
	final a outer;
	DexOptThread(a outer, String dexPath, String optimizedDirectory) {
		super();
		this.outer = outer;
		this.dexPath = dexPath;
		this.optimizedDirectory = optimizedDirectory;
	}

	@Override
	public final void run() {
		// creating the loader runs the dex optimization
		new a.a(this.dexPath, this.optimizedDirectory, null, a.class.getClassLoader());
		ALog.d("ACCSClassLoader", "dexOpt done");
		a.access$3500(this.outer);
		SharedPreferences.Editor edit = this.outer.d.getSharedPreferences("ACCS_SDK", 0).edit();
		edit.putBoolean("update_done", true);
		// apply writes the flag asynchronously without blocking this thread.
		edit.apply();
	}
}
