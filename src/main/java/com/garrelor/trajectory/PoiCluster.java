/*
 * Groups trajectory points that lie within a fixed radius of a seed point and reduces them to mean
 * positions. getCentroid averages all members at once. splitSegments instead sorts the members by
 * order, in place, and averages each run of consecutive orders separately.
 */
package com.garrelor.trajectory;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聚类<br>该类包含重心点及半径之内的所有点，可进行排序分层
 */
public class PoiCluster {

	private RarefyingPoiModel center = null;
	private double radius = 0;
	private List<RarefyingPoiModel> pois = new ArrayList<RarefyingPoiModel>();
	private boolean sorted =false;

	/**
	 * 构造一个点聚类
	 * @param center 初始重心点
	 * @param radius 聚类半径
	 */
	public PoiCluster(RarefyingPoiModel center,double radius){
		this.center = center;
		this.radius = radius;
		this.addPoi(center);
	}

	/**
	 * 把点放进聚类中，不进行排序
	 */
	public void addPoi(RarefyingPoiModel poi){
		if (!this.pois.contains(poi)) {// 避免重复元素产生问题
			this.sorted = false;
			this.pois.add(poi);
		}
	}

	/**
	 * 判断一个点能否放入这个聚类
	 * @param poi 待判定的点
	 * @return true-能放入，false-不能放入
	 */
	public boolean isNear(RarefyingPoiModel poi){
		// Distance is measured to the seed given to the constructor, not to the running mean, so
		// membership does not drift as points are added; radius must be in the unit
		// calculateLineDistance returns.
		double d = AMapUtils.calculateLineDistance(new LatLng(poi.lat,poi.lon), new LatLng(this.center.lat, this.center.lon));
		return d<=this.radius;
	}

	/**
	 * 返回该点聚类的重心点
	 */
	public RarefyingPoiModel getCentroid(){
		return computeCentroid(this.pois,this.center);
	}

	/**
	 *计算点集合的重心点
	 */
	private RarefyingPoiModel computeCentroid(List<RarefyingPoiModel> pois,RarefyingPoiModel birthday){
		double sumLon = 0;
		double sumLat = 0;
		for (int i = 0; i < pois.size(); i++) {
			sumLon +=pois.get(i).lon;
			sumLat += pois.get(i).lat;
		}
		// Takes the plain mean of lon and lat and copies time, power and order from the given
		// point; members at lon/lat (120, 30) and (122, 32) give (121, 31) with count 2.
		RarefyingPoiModel centroid = new RarefyingPoiModel(birthday.create_time,sumLon/pois.size(),sumLat/pois.size(),birthday.power,birthday.order);
		centroid.count = pois.size();
		return centroid;
	}

	/**
	 * 对点聚类进行排序，然后将它分成轨迹序列并返回每条序列的重心点
	 */
	public List<RarefyingPoiModel> splitSegments(){
		Collections.sort(this.pois,new PoiOrderComparator());
		this.sorted = true;
		List<RarefyingPoiModel> centroids = new ArrayList<RarefyingPoiModel>();// 轨迹重心
		List<RarefyingPoiModel> segment = new ArrayList<RarefyingPoiModel>();// 线性轨迹
		segment.add(this.pois.get(0));
		for (int i = 1; i < this.pois.size(); i++) {
			RarefyingPoiModel pre = this.pois.get(i-1);
			RarefyingPoiModel next = this.pois.get(i);
			// A gap of more than one in order starts a new segment, while equal or adjacent orders
			// stay together; orders 3, 4, 5, 9, 10 yield two centroids carrying orders 3 and 9.
			if(pre.order+1<next.order){
				centroids.add(computeCentroid(segment,segment.get(0)));
				segment.clear();
				segment.add(next);
			}else{
				segment.add(next);
			}
		}
		if(segment.size()>0)
			centroids.add(computeCentroid(segment,segment.get(0)));
		segment.clear();
		return centroids;
	}

	public void clear(){
		this.center = null;
		this.pois.clear();
	}
}
