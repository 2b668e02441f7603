/*
 * Downloads the URL given as the first parameter off the UI thread and writes the body to the file
 * named by the second parameter, resolved under GlobalVariable.SAVE, then hands a MessageResult to
 * the listener on the UI thread. The error status is 1 when there is no network, when the response
 * is not 200, or when the target path resolves outside the save directory, and 0 once the whole
 * body is written. The listener is skipped when it is null.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvelix.api.DataLoadListener;
import com.cyvelix.model.GlobalVariable;
import com.cyvelix.model.MessageResult;
import com.cyvelix.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileAsyncTask extends AsyncTask<String, Integer, MessageResult> {

    /**
     * May be null. onPostExecute then drops the result.
     */
    private DataLoadListener linstener;

    private Context mContext;

    public FileAsyncTask(Context context, DataLoadListener l) {
        linstener = l;
        mContext = context;
    }

    @Override
    protected MessageResult doInBackground(String... params) {
        MessageResult status = new MessageResult();
        if (!Utils.isNetworkUable(mContext)) {
            status.setErrorStatus(1);
        } else {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    // The name is joined to SAVE by plain string concatenation, so with SAVE
                    // "/a/b" and name "c.txt" the path is "/a/bc.txt", which the check below
                    // rejects.
                    File file = new File(GlobalVariable.SAVE + params[1]);
                    // A name such as "../x" canonicalises to a path outside SAVE, so it is refused
                    // before any byte is written.
                    if (!isInsideSaveDir(file)) {
                        is.close();
                        status.setErrorStatus(1);
                        return status;
                    }
                    // An existing file is not removed first. FileOutputStream truncates it, so the
                    // new body replaces it.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[1024];
                        int temp = -1;
                        // read returns -1 at end of stream and otherwise a count of up to 1024
                        // bytes, and only that many bytes are written.
                        while ((temp = is.read(buf)) != -1) {
                            fos.write(buf, 0, temp);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        // A part-written file would later pass for a finished download.
                        file.delete();
                        throw e;
                    } finally {
                        // Both streams are closed when a read or write fails midway, too.
                        fos.close();
                        is.close();
                    }
                    status.setErrorStatus(0);
                } else {
                    status.setErrorStatus(1);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    private static boolean isInsideSaveDir(File file) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links, so the comparison works on real
        // locations.
        String base = new File(GlobalVariable.SAVE).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/save2/x" from matching a base of
        // "/data/save". It also means the base directory itself never passes.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    @Override
    protected void onPostExecute(MessageResult result) {
        super.onPostExecute(result);
        if (null != linstener) {
            if (null != result) {
                linstener.onLoadData(result);
            }
        }
    }
}
