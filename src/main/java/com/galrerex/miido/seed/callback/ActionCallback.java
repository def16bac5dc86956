package com.galrerex.miido.seed.callback;

/**
 * 浇水记录列表里每一行的操作，由 SeedWaterPresenter 的行回调到页面。
 */
public interface ActionCallback {

    //喜欢
    void like(int position);

    //取消喜欢
    void unlike(int position);

    //打开记录详情
    void onRecordClick(int position);

    //点击浇水人
    void onUserClick(int position);

    /**
     * 评论或回复
     *
     * @param messageTo   回复对象（发给服务端的 messageto）
     * @param placeHolder 编辑页的提示文字
     * @param isToBase    回复标记（发给服务端的 istobase）
     * @param messageId   被回复评论的 id
     */
    void onReplyClick(int position, String messageTo, String placeHolder, boolean isToBase, long messageId);
}
