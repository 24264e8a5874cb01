package app.reward;

import java.util.List;

/**
 * The member's points account with the sign-in days of the current month, mapped by Gson.
 */
public class UserAccount {
    public int score;
    public int continuousDays;
    public int totalDays;
    public List<SignInDay> signInDays;

    public int getScore() {
        return score;
    }

    public int getContinuousDays() {
        return continuousDays;
    }

    public int getTotalDays() {
        return totalDays;
    }

    /**
     * One day of the month: status 1 when signed in; need and achieve are the points the day
     * gives and the points it gave.
     */
    public static class SignInDay {
        /** "yyyy-MM-dd". */
        public String date;
        public int status;
        public String icon;
        public int need;
        public int achieve;

        public int getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public int getNeed() {
            return need;
        }

        public int getAchieve() {
            return achieve;
        }
    }
}
