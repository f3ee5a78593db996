import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RankingTest {
    @Test
    public void aHigherScoreReplacesTheLowestAndSortPutsTheHighestFirst() {
        Ranking ranking = new Ranking();
        ranking.ranks = new int[] {300, 100, 200};
        ranking.addScore(50);
        assertArrayEquals(new int[] {300, 100, 200}, ranking.ranks);
        ranking.addScore(150);
        assertArrayEquals(new int[] {300, 150, 200}, ranking.ranks);
        ranking.sort();
        assertArrayEquals(new int[] {300, 200, 150}, ranking.ranks);
    }
}
