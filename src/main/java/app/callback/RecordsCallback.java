package app.callback;

import java.util.List;

import app.reward.ScoreRecord;

/**
 * Answer of RewardApi.getScoreRecordList: one page of score records, or a failure.
 */
public interface RecordsCallback {
    void onSuccess(List<ScoreRecord> records);

    void onFailure();
}
