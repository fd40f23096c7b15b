/*
 * AsyncTask that reads the server time from a URL response's Date header in the background and
 * hands it, in seconds, to a callback on the UI thread. Any failure is logged and reported as 0.
 */
package unnamed;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;

public class TimeFetchTask extends AsyncTask<String, Integer, Long> {
    public TimeFetchTask(TimeCallback paramTimeCallback) {
        this.callback = paramTimeCallback;
    }
    
    public Long fetchTime(String... paramVarArgs) {
        try {
            URLConnection urlConnection = new URL(paramVarArgs[0]).openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.connect();
            // Date header of the response, in seconds
            Long time = Long.valueOf(urlConnection.getDate() / 1000);
            return time;
        } catch (Exception e) {
            LogUtil.log(e);
        }
        
        return 0L;
    }

    @Override
    public Long doInBackground(String... paramVarArgs) {
        return fetchTime(paramVarArgs);
    }

    @Override
    public void onPostExecute(Long result) {
        dispatchResult(result);
    }
    
    public void dispatchResult(Long paramLong) {
        TimeCallback timeCallback = this.callback;
        if (timeCallback != null) {
            // Unboxed here. fetchTime returns either a parsed value or 0, never null.
            timeCallback.onTimeFetched(paramLong);
        }
    }
    
    public TimeCallback callback;


    public interface TimeCallback {
        public void onTimeFetched(long paramLong);
    }
}
