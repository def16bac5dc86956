/*
 * Runs the subclass's doInBackground on an android AsyncTask worker thread, then hands either its
 * result to onPostExecute or the exception it threw to onError. The anonymous task stores a caught
 * exception in its error field, and its own onPostExecute picks the callback from that field.
 */
package com.utils;

import android.os.AsyncTask;

/**
 * 后台任务：doInBackground 在工作线程执行，结果交给 onPostExecute，
 * 抛出的异常交给 onError（都在主线程）。
 *
 * @param <Params>   与 AsyncTask 相同的参数位（任务不带参数，固定为 Void）
 * @param <Progress> 与 AsyncTask 相同的参数位（不发布进度）
 * @param <Result>   结果类型
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {

    protected abstract Result doInBackground(Void... params) throws Exception;

    protected void onPostExecute(Result result) {
    }

    protected void onError(Exception e) {
        e.printStackTrace();
    }

    public void execute() {
        new AsyncTask<Void, Void, Object>() {
            private Exception error;

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return AsyncTaskBase.this.doInBackground(params);
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // A result of null still reaches onPostExecute, because only error decides the
                // branch.
                if (error != null) {
                    onError(error);
                } else {
                    AsyncTaskBase.this.onPostExecute((Result) result);
                }
            }
        }.execute();
    }
}
