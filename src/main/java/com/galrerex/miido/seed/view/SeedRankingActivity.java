/*
 * Ranking screen for a single seed, built on SeedRankingBaseActivity, which asks this class for
 * the seed id, total count, type and title. onInit reads all four intent extras before calling
 * super.onInit, so the getters already hold intent values when the base setup runs.
 * loadRankingData picks team ranking when the seed type extra is 1 and individual ranking
 * otherwise, and ranking entries open a user's personal watering page.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.manage.UserSession;
import com.galrerex.miido.seed.bean.SeedRankingModel;

public class SeedRankingActivity extends SeedRankingBaseActivity {
    private long totalCount ;//总数
    private String seedName;  //种子名称
    private int seedType; //种子类型
    private long seedId; //种子id

    public static void start(Context context, long seedId , long totalCount,String seedName,int seedType){
        Intent starter = new Intent();
        starter.setClass(context,SeedRankingActivity.class);
        starter.putExtra("seedId",seedId);
        starter.putExtra("totalCount",totalCount);
        starter.putExtra("seedName",seedName);
        starter.putExtra("seedType",seedType);
        context.startActivity(starter);
    }


    @Override
    public String getTitleText() {
        // The title returned here is empty; the visible title is set in updateTitle from seedName.
        return "";
    }

    @Override
    public long getSeedId() {
        return seedId;
    }

    @Override
    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public void openUserWater(SeedRankingModel.DatainfoBean.ItemsBean beanItems, SeedRankingModel.DatainfoBean.Bean beanType) {
        //跳转到用户的个人浇水页面
        UserPersonWaterActivity.launchForResult(this, 1, seedId, beanItems.getUser().getId(), beanItems.getCreator().getId(), UserSession.getUserId(), beanType.getType());
    }

    @Override
    public int getSeedType() {
        return seedType;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Read before super.onInit so the base class, which calls getSeedId and the other getters,
        // sees the intent values rather than zeros.
        seedId = getIntent().getLongExtra("seedId",0);
        seedName = getIntent().getStringExtra("seedName");
        totalCount = getIntent().getLongExtra("totalCount",0);
        seedType = getIntent().getIntExtra("seedType",0);
        super.onInit(savedInstanceState);
    }

    @Override
    protected void loadRankingData() {
        super.loadRankingData();
        // Read again with a default of -1, so a missing extra falls into the else branch; type 1
        // selects team ranking with rankingType 2, anything else individual ranking with
        // rankingType 0.
        int seedTypeBack =  getIntent().getIntExtra("seedType",-1);
        if(seedTypeBack==1){
            rankingType = 2;
            requestTeamRanking();
        }else {
            rankingType = 0;
            requestRanking();
        }
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();
        // Names longer than seven characters are cut to their first seven followed by an ellipsis
        // and the ranking suffix; an eight-character name shows seven characters, then "...", then
        // the suffix.
        if(seedName.length()>7){
            titleText.setText(seedName.substring(0,7)+"...排行榜");
        }else {
            titleText.setText(seedName+"排行榜");
        }
    }
}
