/*
 * Reuses NewSeedHomeActivity unchanged and adds only start, which puts the child's id, name and
 * guardian type into the intent.
 */
package com.garrelor.seed.view;

import android.content.Context;
import android.content.Intent;

import com.galrerex.miido.seed.view.NewSeedHomeActivity;

/**
 * 孩子的种子乐园（从荣誉页进入）：就是豆苗首页（NewSeedHomeActivity 里的 SeedHomeFragment），
 * 豆苗首页按登录的家长加载，孩子信息随 intent 带上。
 */
public class MiidoSeedHomeActivity extends NewSeedHomeActivity {

    /**
     * The keys "miidoId", "name" and "guardianType" match the ones SeedWelcomeActivity reads and
     * passes on here.
     */
    public static void start(Context context, String miidoId, String name, int guardianType) {
        Intent intent = new Intent(context, MiidoSeedHomeActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("name", name);
        intent.putExtra("guardianType", guardianType);
        context.startActivity(intent);
    }
}
