/*
 * Achievement operations for one achievement id. The unlock check fetches the current user's
 * unlocked achievements and matches their ids against this one. Unlocking calls the server when
 * logged in; when not logged in, or when the server call fails or answers false, the id is
 * recorded in offline storage instead. In those fallback cases the caller's callback gets
 * onSuccess with whether the offline save worked, not a failure.
 */
package com.nornetia.gamelive.api.impl;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.GLAchievement;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.api.impl.offline.AchievementOfflineSupport;
import com.nornetia.gamelive.api.impl.offline.OfflineSupport;
import com.nornetia.gamelive.api.util.GLAchievementInvoker;
import com.nornetia.gamelive.api.util.GLResultInvoker;
import com.nornetia.gamelive.model.Achievement;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 成就实现类
 */
public class GLAchievementImpl extends GLAchievement {
	public GLAchievementImpl(String id) {
		this.id = id;
	}

	@Override
	public void isUnlocked(final GLBooleanCB callback) {
		// The check is on the user id rather than login state, so a missing id fails at once and
		// no request is queued.
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}

		// The request runs on the shared executor pool, so every callback below is invoked on a
		// worker thread, not the caller's.
		GLRequestExecutor.doAsync(new GLRequest(
				RequestConstant.getUserUnlockAchievementsInGame(GameLive.getUserId(), GameLive.getGameId())) {
			@Override
			protected void onSuccess(Map<?, ?> data) {
				@SuppressWarnings("unchecked")
				final ArrayList<Achievement> achievements = (ArrayList<Achievement>) JsonUtils.bindDataList(
						data.get("data"), Achievement.class);
				// A null conversion is reported as a server error rather than as "not unlocked".
				// For example, unlocked ids [a1, a3] with this id a3 give onSuccess(true), and a
				// list with no matching id gives onSuccess(false).
				List<GLAchievement> glAchievements = GLAchievementInvoker.convert(achievements);
				if (glAchievements != null) {
					for (GLAchievement achievement : glAchievements) {
						if (achievement.id.equals(GLAchievementImpl.this.id)) {
							callback.onSuccess(true);
							return;
						}
					}
					callback.onSuccess(false);
				} else {
					callback.onFailure("Server response error.");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				callback.onFailure("Server response error.");
			}
		});
	}

	@Override
	public void unlock(GLBooleanCB cb) {
		// When not logged in, nothing is sent; the callback's true or false says only whether the
		// id was saved locally.
		if (!GameLive.isLogin()) {
			boolean result = saveOffline();
			if (cb != null) {
				cb.onSuccess(result);
			}
			return;
		}
		GLResultInvoker.invokeForResult(new CallBack(cb),
				RequestConstant.unlockAchievement(GameLive.getGameId(), this.id, GameLive.getUserId()));
	}

	private boolean saveOffline() {
		// The class-level lock keeps concurrent unlocks from different instances from interleaving
		// the load-append-save cycle and dropping an id.
		synchronized (GLAchievementImpl.class) {
			OfflineSupport support = new AchievementOfflineSupport();
			List<Object> achIds = support.load();
			if (achIds == null) {
				achIds = new ArrayList<Object>(1);
			}
			// Ids are appended with no duplicate check, so unlocking the same achievement twice
			// offline stores it twice.
			achIds.add(this.id);
			boolean result = support.save(achIds);
			return result;
		}
	}

	/**
	 * Wraps the caller's callback so that server failures and false results fall back to offline
	 * storage instead of reaching the caller as failures.
	 */
	private class CallBack implements GLBooleanCB {

		private GLBooleanCB cb;

		public CallBack(GLBooleanCB cb) {
			this.cb = cb;
		}

		@Override
		public void onFailure(String exceptionMessage) {
			boolean result = saveOffline();
			if (cb != null) {
				cb.onSuccess(result);
			}
		}

		@Override
		public void onSuccess(boolean result) {
			if (result) {
				if (cb != null) {
					cb.onSuccess(result);
				}
			} else {
				boolean r = saveOffline();
				if (cb != null) {
					cb.onSuccess(r);
				}
			}
		}
	}

}
