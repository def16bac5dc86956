/*
 * Turns a loaded list of track points into fewer representative points. loadPois converts the
 * input, numbering each point by its list index, and computes the bounds. setTimeRange and
 * setClusterDistance change the filter and the cluster size and drop any cached results.
 * getCentroids and getSegments then lazily cluster the points inside the time range and share one
 * cluster list. They return one mean point per cluster, or one per run of consecutive points
 * within a cluster, sorted by order.
 */
package com.garrelor.trajectory;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.garrelor.honor.model.TrajReturnModel.DatainfoEntity.PoisEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 轨迹数据精简器<br>
 *         包含一系列的点数据，经过聚类、排序之后，能够返回重心点数据和轨迹点数据。
 *         同时可以设置聚类单元的距离大小以及有效的时间范围。
 */
public class TrajectoryRarefier {
	private List<RarefyingPoiModel> points = new ArrayList<RarefyingPoiModel>();
	private List<PoiCluster> clusters = new ArrayList<PoiCluster>();
	private List<RarefyingPoiModel> centroids;
	private List<RarefyingPoiModel> segments;
	private double clusterDistance;
	private LatLngBounds bounds;
	private long startTime = 0;
	/**
	 * With startTime 0 and endTime Long.MAX_VALUE, the inclusive time filter admits every point
	 * with a non-negative create_time.
	 */
	private long endTime = Long.MAX_VALUE;

	/**
	 * 加载一个点集合，并计算所有点的边界
	 */
	public void loadPois(List<PoisEntity> pois){
		this.reset();
		if(pois.size()>0){
			// Starts at the opposite extremes so the first point replaces all four values; an
			// empty list keeps the whole-world bounds set by reset.
			double north = -90;
			double south = 90;
			double west = 180;
			double east = -180;
			for (int i=0;i<pois.size();i++){
				PoisEntity poi = pois.get(i);
				RarefyingPoiModel rPoi = new RarefyingPoiModel(poi.getCreate_time(),poi.getLon(),poi.getLat(),poi.getPower(),i);
				if(east<poi.getLon()) east = poi.getLon();
				west = west>poi.getLon()? poi.getLon():west;
				north = north<poi.getLat()?poi.getLat():north;
				south = south>poi.getLat()?poi.getLat():south;
				this.points.add(rPoi);
			}
			this.bounds = new LatLngBounds.Builder().include(new LatLng(north, east)).include(new LatLng(south, west)).build();
		}
	}

	/**
	 * 获得点集合的边界
	 */
	public LatLngBounds getBounds(){
		return this.bounds;
	}

	/**
	 * 设置聚类的单元大小
	 */
	public void setClusterDistance(double clusterDistance){
		// Left at 0, only points at a seed's exact position would join its cluster.
		this.clusterDistance = clusterDistance;
		this.clearCache();
	}

	/**
	 * 设置有效点的时间区间<br>
	 * 只有在这个区间的点才算在有效范围之内。
	 */
	public boolean setTimeRange(long start, long end){
		// A range where start is not below end is rejected and changes nothing. Otherwise both
		// ends are inclusive, and the bounds shrink to the matching points only when at least one
		// exists.
		if(start<end){
			this.startTime = start;
			this.endTime = end;
			this.clearCache();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			boolean inRange = false;
			for (int i = 0; i < points.size(); i++) {
				RarefyingPoiModel poi = this.points.get(i);
				if(startTime <= poi.create_time && poi.create_time <= endTime){
					inRange = true;
					builder = builder.include(new LatLng(poi.lat,poi.lon));
				}
			}
			if(inRange){
				this.bounds = builder.build();
			}
			return inRange;
		}
		return false;
	}

	/**
	 * 获取所有的重心数据，按点次排序
	 * @return 重心点的集合
	 */
	public List<RarefyingPoiModel> getCentroids() {
		if(this.centroids==null){
			this.centroids = this.collectClusters(false);
		}
		return this.centroids;
	}

	/**
	 * 获取所有的轨迹线段的重心点
	 * @return 按点次排序的轨迹线段重心点集合
	 */
	public List<RarefyingPoiModel> getSegments(){
		if(this.segments==null){
			this.segments = this.collectClusters(true);
		}
		return this.segments;
	}

	/**
	 * 提取聚类数据
	 * @param doSegment true-提取线段；false-提取重心点
	 * @return 返回聚类列表
	 */
	private List<RarefyingPoiModel> collectClusters(boolean doSegment){
		// Clusters are built once and reused by both getters. Each point joins the first existing
		// cluster whose seed is near, or else seeds a new one, so the result depends on input
		// order.
		if(this.clusters.size()==0){
			List<RarefyingPoiModel> activePois = new ArrayList<RarefyingPoiModel>();
			for (int i = 0; i < points.size(); i++) {
				RarefyingPoiModel poi = this.points.get(i);
				if(startTime <= poi.create_time && poi.create_time <= endTime)
					activePois.add(poi);
			}
			for (int i = 0; i < activePois.size(); i++) {
				RarefyingPoiModel poi = activePois.get(i);
				boolean inOtherCluster = false;
				for (int j = 0; j < this.clusters.size(); j++) {
					PoiCluster cluster = this.clusters.get(j);
					if(cluster.isNear(poi)){
						cluster.addPoi(poi);
						inOtherCluster = true;
						break;
					}
				}
				if(!inOtherCluster){
					PoiCluster c = new PoiCluster(poi, clusterDistance);
					clusters.add(c);
				}
			}
		}
		List<RarefyingPoiModel> pois = new ArrayList<RarefyingPoiModel>();
		for (int i = 0; i < clusters.size(); i++) {
			PoiCluster cluster = this.clusters.get(i);
			if(doSegment){
				pois.addAll(cluster.splitSegments());
			} else {
				pois.add(cluster.getCentroid());
			}
		}
		// Cluster centroids carry their seed's order and segment centroids carry their first
		// point's order, so this sort restores track order.
		Collections.sort(pois,new PoiOrderComparator());
		return pois;
	}

	private void clearCache(){
		// Lists handed out earlier by the getters are emptied here, not just dropped.
		if(this.centroids!=null)
			this.centroids.clear();
		this.centroids = null;
		if(this.segments!=null)
			this.segments.clear();
		this.segments = null;
		if(this.clusters!=null){
			for (int i = 0; i < this.clusters.size(); i++) {
				this.clusters.get(i).clear();
			}
			this.clusters.clear();
		}
	}

	private void reset(){
		this.startTime = 0;
		this.endTime = Long.MAX_VALUE;
		this.points.clear();
		for (int i = 0; i < this.clusters.size(); i++) {
			this.clusters.get(i).clear();
		}
		this.clusters.clear();
		this.bounds = new LatLngBounds.Builder().include(new LatLng(90,180))
				.include(new LatLng(-90,-180)).build();
		this.clearCache();
	}
}
