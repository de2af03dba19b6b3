/*
 * Resends achievement unlocks and leaderboard scores that were stored while offline. upgrade reads
 * each queue, deletes it at once, and sends one request per entry through
 * GLRequestExecutor.doAsync. Every request callback reports to a synchronized counter method,
 * which adds failed entries to a failure list. When the counter equals the queue size, the stored
 * queue is deleted again and any failures are saved back for the next run. The loaded lists, the
 * counters and the failure lists are shared fields, so the callbacks depend on the loaded lists
 * staying unchanged while requests are pending.
 */
package com.nornetia.gamelive.offline;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.api.impl.offline.AchievementOfflineSupport;
import com.nornetia.gamelive.api.impl.offline.OfflineSupport;
import com.nornetia.gamelive.api.impl.offline.RankingScoreOfflineSupport;
import com.nornetia.gamelive.network.RequestConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineDataOperator {
	
    /**
     * Null until achievementUpgrade loads it. Callback indexes point into this list, so it must
     * not be replaced while requests are pending.
     */
    private List<Object> offlineAchids = null;
    private List<Object> upgradeFailureAchids = new ArrayList<Object>();
    
    private List<Object> offlineScores = null;
    private List<Object> upgradeFailureScores = new ArrayList<Object>();
    
    /**
     * Number of callbacks received so far. This is compared with the loaded list size to detect
     * the last response.
     */
    private int upgradeScoreCount = 0;
    private int upgradeAchievementCount = 0;
    
    
    private OfflineSupport achOffline = new AchievementOfflineSupport();
    private OfflineSupport scoreOffline=new RankingScoreOfflineSupport();
    
    public OfflineDataOperator(){
        
    }
    
    /**
     * Both steps only dispatch requests and return. Their outcomes arrive later through the
     * request callbacks.
     */
    public void upgrade(){
        achievementUpgrade();
        leaderboardUpgrade();
    }
    
	private void achievementUpgrade() {
		offlineAchids = achOffline.load();
		// The queue is taken as it is read: cache2/CacheLoader resends the same files.
		achOffline.delete();
		String achid = "";
		// With a null or empty queue, no request is sent and the doAchievementUpgrade completion
		// step never runs.
		if (offlineAchids == null || offlineAchids.size() == 0) {
			return;
		}
		// Entries are sent from the last index down to index 0.
		for (int i = offlineAchids.size() - 1; i >= 0; i--) {
			achid = offlineAchids.get(i).toString();
			
			final String uri = RequestConstant.unlockAchievement(GameLive.getGameId(), achid, GameLive.getUserId());
			// The loop index is copied into a final local so the anonymous callback can capture it
			// and report which entry failed.
			final int index = i; 
			GLRequestExecutor.doAsync(new GLRequest(uri) {
				@Override
				protected void onSuccess(Map<?, ?> result) {
					// -1 means success: the entry is counted but not kept for a retry.
					doAchievementUpgrade(-1);
				}
				
				@Override
				protected void onFailure(Map<?, ?> result) {
					doAchievementUpgrade(index);
				}
			});

		}

	}
	
    /**
     * Synchronized so that callbacks arriving at the same time update the counter and failure list
     * one at a time. For example, with three queued ids where the second fails, the third call
     * makes the count 3, which equals the size, so the queue is deleted and a one-item list is
     * saved.
     */
    private synchronized void doAchievementUpgrade(int index){
        upgradeAchievementCount++;
        if(index != -1){
            upgradeFailureAchids.add(offlineAchids.get(index));
        }
        if(upgradeAchievementCount == offlineAchids.size()){
            // The delete runs before the save, so the saved failures replace whatever is stored
            // rather than being added to it.
            achOffline.delete();
            if(upgradeFailureAchids.size() > 0){
                achOffline.save(upgradeFailureAchids);
            }
        }
    }

	private void leaderboardUpgrade() {
		offlineScores = scoreOffline.load();
		scoreOffline.delete();
		if (offlineScores == null || offlineScores.size() == 0) {
			return;
		}
		
		for (int i = 0; i < offlineScores.size(); i++) {
			// An entry that is not a ScoreRecord gets no request and no callback.
			if (offlineScores.get(i) instanceof RankingScoreOfflineSupport.ScoreRecord) {
				RankingScoreOfflineSupport.ScoreRecord score = (RankingScoreOfflineSupport.ScoreRecord)offlineScores.get(i);
				final String uri = RequestConstant.updateScore(GameLive.getGameId(),
						score.leaderboardId, GameLive.getUserId(),score.score);
				final int index = i;
				GLRequestExecutor.doAsync(new GLRequest(uri) {
					@Override
					protected void onSuccess(Map<?, ?> result) {
						doLeaderboardUpgrade(-1);
					}

					@Override
					protected void onFailure(Map<?, ?> result) {
						doLeaderboardUpgrade(index);
					}
				});
			}

		}

	}
    
    private synchronized void doLeaderboardUpgrade(int index){
        upgradeScoreCount++;
        if(index != -1){
            upgradeFailureScores.add(offlineScores.get(index));
        }
        // Same completion rule as the achievement queue: on the last response, clear the store,
        // then save only the scores that failed.
        if(upgradeScoreCount == offlineScores.size()){
            scoreOffline.delete();
            if(upgradeFailureScores.size() > 0){
                scoreOffline.save(upgradeFailureScores);
            }
        }
    }
    
}
