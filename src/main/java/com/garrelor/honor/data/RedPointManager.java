/*
 * Keeps a list of red-point entries keyed by an ID and a school ID. The list is loaded once from
 * AppPrefs as JSON when the singleton is built, and the whole store is written back as JSON after
 * each change. pushRedPoint, clearRedPoint and isFlagged find entries through findRedPoint's
 * linear search. hasRedPoint checks for any flagged entry with the given ID, whatever its school.
 */
package com.garrelor.honor.data;

import android.text.TextUtils;
import android.util.Log;

import com.config.AppPrefs;
import com.util.JsonUtils;
import com.garrelor.honor.model.HonorRedPoint;

import java.util.ArrayList;
import java.util.List;

public class RedPointManager {

	private final static String STO_KEY = "HONOR_SCHOOL_RED_POINT";

	public static RedPointManager instance = new RedPointManager();

	public static RedPointManager getInstance() {
		synchronized (RedPointManager.class) {
			if (instance == null) {
				instance = new RedPointManager();
			}
		}

		return instance;
	}

	// 存储红点
	private RedPointStore store;

	private RedPointManager() {

		String value = AppPrefs.getValue(STO_KEY);

		if (!TextUtils.isEmpty(value)) {
			store = JsonUtils.fromJson(value, RedPointStore.class);

		} else {
			store = new RedPointStore();
			store.points = new ArrayList<HonorRedPoint>();
		}
	}

	/**
	 * 是否有红点
	 */
	public boolean hasRedPoint(String miidoId){
		boolean flag = false;
		for(int i = 0 ; i< store.points.size() ;i++){
			HonorRedPoint redPoint = store.points.get( i );
			// Any one flagged school is enough. For example, entries (A, s1, false) and (A, s2,
			// true) give true for A.
			if( redPoint.getMiidoId().equals( miidoId ) && redPoint.isFlag() ){
				flag = true;
				break;
			}
		}

		return flag;

	}

	/**
	 * School是否有标志
	 */
	public boolean isFlagged( String miidoId , String schoolId ){
		HonorRedPoint redPoint = findRedPoint( miidoId , schoolId );

        return redPoint != null ? redPoint.isFlag() : false;
	}

	/**
	 * 清除红点
	 */
	public void clearRedPoint( String miidoId , String schoolId ){
		HonorRedPoint redPoint = findRedPoint( miidoId , schoolId );

		if( null != redPoint ){
			// The entry is removed rather than unflagged, so a later isFlagged call finds no entry
			// and returns false.
			store.points.remove( redPoint );

			AppPrefs.putValue(STO_KEY, JsonUtils.toJson(store));
		}
	}

	/**
	 * 推送红点
	 */
	public void pushRedPoint( String friendId , String schoolId ){
		HonorRedPoint redPoint = findRedPoint( friendId , schoolId );

		Log.d( "honorlog" , "honor push miidoid=" + friendId + " schoolId=" + schoolId  );

		// An existing entry is reused, so repeated pushes for the same pair never add a second
		// entry.
		if( null != redPoint ){
			redPoint.setFlag( true );

		}else{
			redPoint = new HonorRedPoint( friendId , schoolId , true );

			store.points.add( redPoint );
		}

		// The store is saved on both branches, so the stored JSON always matches the in-memory
		// list.
		AppPrefs.putValue(STO_KEY, JsonUtils.toJson(store));
	}

	/**
	 * 查找红点
	 */
	private HonorRedPoint findRedPoint( String miidoId , String schoolId ){
		HonorRedPoint redPoint = null;

		for( int i =0 ;i< store.points.size() ;i++ ){
			redPoint = store.points.get( i );

			if( redPoint.getMiidoId().equals( miidoId ) && redPoint.getSchoolId().equals( schoolId )){
				break;
			}

			// Resetting here means a full pass with no match returns null rather than the last
			// entry checked.
			redPoint = null;
		}

		return redPoint;
	}

	/**
	 * 存在存红点信息
	 *
	 */
	public class RedPointStore{
		private List<HonorRedPoint> points;
	}
}
