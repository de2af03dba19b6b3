/*
 * Keeps leaderboard scores on disk while offline, in a per-game file named score.list under the
 * ranking offline folder. save writes the number of ScoreRecord entries, then each record's
 * leaderboard id and score as two serialized objects. load reads the count back and then that many
 * pairs, so both methods must keep the same layout. Items in the list that are not ScoreRecords
 * are skipped on save. Failures are swallowed: save reports false and load returns null.
 */
package com.nornetia.gamelive.api.impl.offline;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.constant.GLConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RankingScoreOfflineSupport extends OfflineSupport {
    /**
     * Fixed at construction from the game id current at that time; getFilePath returns this same
     * File.
     */
    private File file = null;

    public RankingScoreOfflineSupport() {
        File dir = new File(GLConstants.RANKING_OFFLINE_DIR, GameLive.getGameId());
        file = new File(dir, "score.list");
    }

    public boolean save(List<Object> objects) {
        boolean result = false;
        // Writing only starts when the parent folder exists or could be created; otherwise save
        // returns false without touching the file.
        boolean isParentFolderExist = createParentDir();
        if (isParentFolderExist) {
            ObjectOutputStream out = null;
            try {
                // FileOutputStream truncates any earlier file, so each save replaces the whole
                // stored list rather than appending to it.
                out = new ObjectOutputStream(new FileOutputStream(getFilePath()));
                // write how many: only ScoreRecord entries are written, and load reads that many pairs
                int count = 0;
                for (Object object : objects) {
                    if (object instanceof ScoreRecord) {
                        count++;
                    }
                }
                out.writeInt(count);
                // write list
                for (int i = 0; i < objects.size(); i++) {
                    // Uses the same filter as the counting loop, so the pairs written match the
                    // count; for example, a list of two ScoreRecords and one String writes 2, then
                    // four objects.
                    if (objects.get(i) instanceof ScoreRecord) {
                        ScoreRecord score = (ScoreRecord) objects.get(i);
                        out.writeObject(score.leaderboardId);
                        out.writeObject(score.score);
                    }
                }
                // Reached only when every write succeeded; any exception leaves result false.
                result = true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            } finally {
                if (out != null) {
                    try {
                        // Closing also flushes the object stream's buffer to the file.
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    public List<Object> load() {
        List<Object> listScore = new ArrayList<Object>();
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getFilePath());
            in = new ObjectInputStream(fis);
            // This is the count written first by save; a count of 0 yields an empty list, not
            // null.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                ScoreRecord score = new ScoreRecord();
                score.leaderboardId = in.readObject().toString();
                score.score = in.readObject().toString();
                listScore.add(score);
            }
        } catch (FileNotFoundException e) {
            // A missing file, as after delete or before the first save, gives null rather than an
            // empty list, so callers must handle null.
            return null;
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // Closing the object stream also closes fis; fis is closed directly only when the
            // ObjectInputStream constructor itself failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return listScore;
    }

    public File getFilePath() {
        return file;
    }

    /**
     * One stored entry; both fields are kept as strings.
     */
    public static class ScoreRecord {
        public String leaderboardId;
        public String score;
    }
}
