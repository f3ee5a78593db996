/**
 * The three scores shown under the fixed entries of the ranking screen.
 */
public final class Ranking {
    public int[] ranks = new int[3];

    // Puts score in place of the lowest one when it is higher; the order is left to sort().
    public void addScore(int score) {
        int lowest = 0;
        for(int i = 1; i < this.ranks.length; ++i) {
            if(this.ranks[i] < this.ranks[lowest]) {
                lowest = i;
            }
        }

        if(score > this.ranks[lowest]) {
            this.ranks[lowest] = score;
        }
    }

    // Orders ranks in place, highest first.
    public void sort() {
        for(int i = 1; i < this.ranks.length; ++i) {
            int score = this.ranks[i];
            int j = i;
            for(; j > 0 && this.ranks[j - 1] < score; --j) {
                this.ranks[j] = this.ranks[j - 1];
            }

            this.ranks[j] = score;
        }
    }
}
