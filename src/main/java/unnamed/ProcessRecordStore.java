/*
 * Keeps a per-process reference count in a JSON file shared between processes and guarded by a
 * SharedFileLock on the same path. Each entry is keyed by pid and holds the process name and a
 * count. updateProcessCount raises or lowers the calling process's count, and hasNoLiveProcess
 * checks whether any recorded process is still running with a non-zero count. The public methods
 * are also synchronized, so threads within one process queue up before taking the file lock.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.common.SharedFileLock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessRecordStore {

    /**
     * Reads the whole file and parses it. A missing, unreadable or malformed file yields null,
     * which callers treat as an empty store.
     */
    private JSONObject readJson() {
        File file;
        FileInputStream inputStream = null;
        try {
            file = this.file;
            inputStream = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            byte[] buf = new byte[1024];
            while (true) {
                int ret = inputStream.read(buf);
                if (ret <= 0) {
                    break;
                }
                sb.append(new String(buf, 0, ret));
            }
            return new JSONObject(sb.toString());
        } catch (FileNotFoundException ignore) {
            return null;
        } catch (IOException ignore) {
            return null;
        } catch (JSONException ignore) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Overwrites the whole file with the JSON text. A failed open or write is ignored.
     */
    private void writeJson(JSONObject json) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(json.toString().getBytes());
        } catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Holds the file lock across the read, change and write, so another process can't interleave.
     * Example: an entry with count 2 becomes 3 on an increment, and an entry with count 0 stays at
     * 0 on a decrement because of the clamp.
     */
    public final synchronized void updateProcessCount(boolean isDecrement) {
        fileLock.lockBlocking();
        JSONObject json = readJson();
        boolean needNewProcess = false;
        int pid = Process.myPid();
        String name = ProcessWaitEvent.getProcessName(context, Process.myPid());
        if (json != null) {
            JSONObject process = null;
            try {
                // If this pid has no entry, getJSONObject throws before anything is written,
                // process stays null, and the branch below adds the entry.
                process = json.getJSONObject(String.valueOf(pid));
                int count = process.getInt("count");
                if (isDecrement) {
                    --count;
                    if (count < 0) {
                        count = 0;
                    }
                } else {
                    count++;
                }

                process.put("count", count);
                writeJson(json);
            } catch (JSONException ignore) {
            }

            if (process == null) {
                needNewProcess = true;
            } else {
                needNewProcess = false;
            }
        } else {
            // With no readable file, a fresh object replaces whatever the file held.
            json = new JSONObject();
            needNewProcess = true;
        }

        if (needNewProcess) {
            try {
                JSONObject process = new JSONObject();
                process.put("name", name);
                // A first call that decrements records count 0, and a first increment records 1.
                if (isDecrement) {
                    process.put("count", 0);
                } else {
                    process.put("count", 1);
                }
                json.put(String.valueOf(pid), process);
            } catch (JSONException ignore) {
            }
        }

        writeJson(json);
        fileLock.unlock();
    }

    /**
     * Returns true if the file is absent or unreadable, or if no recorded pid is both in the
     * running-process list and still running under its recorded name with a non-zero count.
     * Checking the name keeps a pid now used by another process from counting as alive.
     */
    public final synchronized boolean hasNoLiveProcess() {
        boolean isDead = true;

        fileLock.lockBlocking();
        try {
        JSONObject json = readJson();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                String pid = iterator.next();
                // A non-numeric key throws NumberFormatException, which is not caught here; the
                // file lock is still released by the finally block.
                int id = Integer.valueOf(pid).intValue();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                String cmd = null;
                boolean result = false;
                Iterator<ActivityManager.RunningAppProcessInfo> iterator2 = activityManager.getRunningAppProcesses().iterator();
                while (true) {
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    Object obj = iterator2.next();
                    if (((ActivityManager.RunningAppProcessInfo) obj).pid == id) {
                        result = true;
                        break;
                    }
                }

                // a recorded process still running under the same name with a non-zero count is alive
                if (result) {
                    try {
                        JSONObject process = json.getJSONObject(String.valueOf(pid));
                        cmd = process.getString("name");
                        String name = ProcessWaitEvent.getProcessName(context, id);
                        if (cmd.equals(name)) {
                            if (process.getInt("count") != 0) {
                                isDead = false;
                                // The first live process found ends the scan of keys.
                                break;
                            }
                        }
                    } catch (JSONException ignore) {
                    }
                }
            }
        }

        } finally {
            fileLock.unlock();
        }
        return isDead;
    }

    /**
     * Closes the file lock, then deletes the record file.
     */
    public final synchronized void clear() {
        fileLock.close();
        file.delete();
    }

    public ProcessRecordStore(Context context, String path) {
        this.file = new File(path);
        this.fileLock = new SharedFileLock(path);
        this.context = context;
    }

    private File file;

    /**
     * Cross-process lock keyed by the record file's path. lockBlocking waits until it is free.
     */
    private SharedFileLock fileLock;

    private Context context;
}
