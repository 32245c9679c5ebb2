/*
 * Runs MusicService.loadPage for a direction ('next' or 'pre') on a background thread, then
 * handles the returned map on the UI thread. When the map holds a usable nextid, it becomes the
 * app's current item, goes as message 1 to ArticleFragment.shareHandler and has its mp3 started.
 * currentId is then rebuilt from type and aid, and the collection button is set from the stored
 * 'collected' set. Otherwise a toast reports the end or start of the list.
 */
package com.alvelix.service;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.util.CommonUtils;
import com.alvelix.fragment.ArticleFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class ContentLoadTask extends AsyncTask {
    final MusicService service;
    ContentLoadTask(MusicService service) {
      super();
      this.service = service;
    } 
    @Override
    protected HashMap doInBackground(Object... action) {
       // The caller passes a String[] such as {"next"}, and only its first element is used.
       return fetchPage((String[]) action);
    }
    protected HashMap fetchPage(String... action) {
       return service.loadPage(action[0]);
    }
    @Override
    protected void onPostExecute(Object result) {
       showResult((HashMap) result);
    }
    protected void showResult(HashMap result) {
       super.onPostExecute(result);
       if(result != null) {
          String nextId = (String)result.get("nextid");
          // loadPage puts "" in nextid when no adjacent item exists, so a length above 1 means
          // there is something to play. For example, 'next' on the last list entry falls through
          // to the toasts below.
          boolean nextStillAvailable =nextId != null && nextId.length()>1;
          String type = (String) result.get("tag");
          if(nextStillAvailable){
             service.app.setCurrentItem(result);
             Message msg = new Message();
             msg.what =1;
             msg.obj =result;
             ArticleFragment.shareHandler.sendMessage(msg);
             String mp3Url = (String)result.get("ismp3");  
             service.startPlayback(mp3Url, nextId);
             if(result.containsKey("type")){
                int aid = (Integer)result.get("aid");
                int typeI = (Integer) result.get("type");
                if(typeI == 0) {
                   // Type 0 with aid 15 gives "news15", the same key form used by the collected
                   // and history sets. Any other type value keeps the old currentId.
                   MusicService.currentId = "news" + aid;
                } else if(typeI == 1) {
                   MusicService.currentId = "ting" + aid;
                }
             }
             Set<String> collectSet = CommonUtils.getStringSet(service.prefs, "collected", new HashSet<String>());//检验该文章是否被收藏，并进行收藏按钮显示
             if(collectSet != null && collectSet.contains(MusicService.currentId)) {
                service.mediaController.setCollectionButtonState(true);
             } else {
                service.mediaController.setCollectionButtonState(false);
             }
          } else{
             if(type.equals("next")) {
                Toast toast = Toast.makeText(service, service.getString(R.string.nextPageLast),
                         Toast.LENGTH_SHORT);
                toast.show();
             }else {
                Toast toast = Toast.makeText(service, service.getString(R.string.preKPageFirst),
                         Toast.LENGTH_SHORT);
                toast.show();
             }
          }
       } 
    }
}
