/*
 * Bridges game calls to Google Play Games. Each static entry point forwards to the instance held
 * in BubbleShooterOriginal._activity.gameCenter, and that instance posts its work to the
 * activity's UI thread. The show methods open a leaderboard or achievements screen when the
 * activity's shared mGoogleApiClient is connected, and otherwise only start a connection. The
 * score submit methods hand the score to BubbleShooterOriginal.progress, which either sends it or
 * keeps the best one offline.
 */
package bubble.shooter.match3fun.outsource.gamecenter;

import android.content.ActivityNotFoundException;

import bubble.shooter.match3fun.R;
import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import com.google.android.gms.games.Games;
import com.nortarix.crosspromotion.CrossPromotion;

public class GameCenter {

    /**
     * The static forwarders need _activity and its gameCenter field to be set already, or they
     * throw NullPointerException.
     */
    public static void showClassicLeaderBoard() {
        BubbleShooterOriginal._activity.gameCenter._showClassicLeaderBoard();
    }

    public void _showClassicLeaderBoard() {
        // Whichever thread calls, the work is posted to the UI thread, so the activity launch and
        // the connect call happen there.
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
                    // Called just before the Play Games screen is opened, and only in the
                    // connected branch.
                    CrossPromotion.nativeOpened();
                    // The leaderboard id comes from the leaderboard_highest_level string resource,
                    // and the screen's result returns to the activity under request code 1.
                    BubbleShooterOriginal._activity.startActivityForResult(
                            Games.Leaderboards.getLeaderboardIntent(BubbleShooterOriginal._activity.mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level)),
                            1);
                } else if (BubbleShooterOriginal._activity.mGoogleApiClient != null) {
                    // With a client that is not connected, this call only connects and nothing is
                    // opened. With a null client, nothing happens at all.
                    BubbleShooterOriginal._activity.mGoogleApiClient.connect();
                }
            }
        });
    }

    public static void showPuzzleLeaderBoard() {
        BubbleShooterOriginal._activity.gameCenter._showPuzzleLeaderBoard();
    }

    public void _showPuzzleLeaderBoard() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
                    // In this variant, a missing handler for the intent is caught and printed, so
                    // nothing opens and no exception leaves the Runnable.
                    try {
                        CrossPromotion.nativeOpened();
                        BubbleShooterOriginal._activity.startActivityForResult(
                                Games.Leaderboards.getLeaderboardIntent(BubbleShooterOriginal._activity.mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level)),
                                1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (BubbleShooterOriginal._activity.mGoogleApiClient != null) {
                    BubbleShooterOriginal._activity.mGoogleApiClient.connect();
                }
            }
        });
    }

    public static void showLevelsLeaderBoard() {
        BubbleShooterOriginal._activity.gameCenter._showLevelsLeaderBoard();
    }

    public void _showLevelsLeaderBoard() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
                    CrossPromotion.nativeOpened();
                    BubbleShooterOriginal._activity.startActivityForResult(
                            Games.Leaderboards.getLeaderboardIntent(BubbleShooterOriginal._activity.mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level)),
                            1);
                } else if (BubbleShooterOriginal._activity.mGoogleApiClient != null) {
                    BubbleShooterOriginal._activity.mGoogleApiClient.connect();
                }
            }
        });
    }

    public static void showAchievements() {
        BubbleShooterOriginal._activity.gameCenter._showAchievements();
    }

    public void _showAchievements() {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                if (BubbleShooterOriginal._activity.mGoogleApiClient != null && BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
                    try {
                        CrossPromotion.nativeOpened();
                        // Achievements use request code 100, unlike the leaderboards, which use 1.
                        BubbleShooterOriginal._activity.startActivityForResult(
                                Games.Achievements.getAchievementsIntent(BubbleShooterOriginal._activity.mGoogleApiClient),
                                100);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (BubbleShooterOriginal._activity.mGoogleApiClient != null) {
                    // The request is recorded on the activity before the connection attempt
                    // starts, which the leaderboard methods do not do.
                    BubbleShooterOriginal._activity.mShowAchievements = true;
                    BubbleShooterOriginal._activity.mGoogleApiClient.connect();
                }
            }
        });
    }

    public static void submitAchievement(int achieve) {
        BubbleShooterOriginal._activity.gameCenter._submitAchievement(achieve);
    }

    public void _submitAchievement(int achieve) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public static void increaseAchieve(int achieve) {
        BubbleShooterOriginal._activity.gameCenter._increaseAchieve(achieve);
    }

    public void _increaseAchieve(int achieve) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }


    public static void submitScoreClassic(int score) {
        BubbleShooterOriginal._activity.gameCenter._submitScoreClassic(score);
    }

    /**
     * The parameter is final so that the anonymous Runnable can capture it.
     */
    public void _submitScoreClassic(final int score) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {

                // This path does not check the connection itself. GameProgress.SubmitScore checks
                // it, and when disconnected it keeps the highest value seen.
                BubbleShooterOriginal.progress.SubmitScore(BubbleShooterOriginal._activity.mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level), score);

            }
        });
    }

    public static void submitScoreLevels(int score) {
        BubbleShooterOriginal._activity.gameCenter._submitScoreLevels(score);
    }

    public void _submitScoreLevels(final int score) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {

                // Uses the same leaderboard resource and the same offline handling as the classic
                // submit.
                BubbleShooterOriginal.progress.SubmitScore(BubbleShooterOriginal._activity.mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level), score);

            }
        });
    }

    public static void submitScorePuzzle(final int score) {
        BubbleShooterOriginal._activity.gameCenter._submitScorePuzzle(score);
    }

    public void _submitScorePuzzle(final int score) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {

                // Uses the same leaderboard resource and the same offline handling as the other
                // two submits.
                BubbleShooterOriginal.progress.SubmitScore(BubbleShooterOriginal._activity.mGoogleApiClient, BubbleShooterOriginal._activity.getResources().getString(R.string.leaderboard_highest_level), score);

            }
        });
    }

    public static void submitScoreForAchieve(int achieve) {
        BubbleShooterOriginal._activity.gameCenter._submitScoreForAchieve(achieve);
    }

    public void _submitScoreForAchieve(final int achieve) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });

    }

    public static void submitScoreForAchievePuzzle(int achieve) {
        BubbleShooterOriginal._activity.gameCenter._submitScoreForAchievePuzzle(achieve);
    }

    public void _submitScoreForAchievePuzzle(int achieve) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }


}
