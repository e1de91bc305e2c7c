/*
 * Checks PathFinder on a 7x10 grid, initialised as the game initialises it. A found path is stored
 * goal first, runs through free cells with each cell one step from the last, and is as short as
 * the walls allow. A goal equal to the start gives one cell, and a goal that is walled off or
 * blocked itself gives length 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathFinderTest
{
    // 7x10: row 3 is a wall but for its two right cells; (6, 9) is walled off by (5, 9) and (6, 8).
    private static byte[] grid()
    {
        byte[] grid = new byte[70];
        for (int x = 0; x < 5; x++)
            grid[3 * 7 + x] = 1;
        grid[9 * 7 + 5] = 1;
        grid[8 * 7 + 6] = 1;
        return grid;
    }

    private static PathFinder finder()
    {
        PathFinder finder = new PathFinder();
        finder.init(7, 10, grid(), 1, 1, 0, 4);
        return finder;
    }

    @Test
    public void aPathAroundTheWallIsShortestContiguousAndFree()
    {
        PathFinder finder = finder();
        finder.findPath(1, 0, 0, 0, 6);
        int length = finder.getPathLength();
        // Four cells right to the gap, six down, five back left.
        assertEquals(16, length);
        // The last index is the start and index 0 the goal.
        assertEquals(1, finder.getPathX(length - 1));
        assertEquals(0, finder.getPathY(length - 1));
        assertEquals(0, finder.getPathX(0));
        assertEquals(6, finder.getPathY(0));
        byte[] grid = grid();
        for (int i = 1; i < length; i++)
        {
            int x = finder.getPathX(i);
            int y = finder.getPathY(i);
            // A Manhattan distance of exactly 1 rules out diagonal moves and skipped cells.
            assertEquals(1, Math.abs(x - finder.getPathX(i - 1)) + Math.abs(y - finder.getPathY(i - 1)));
            assertEquals(0, grid[y * 7 + x]);
        }
    }

    @Test
    public void theStartAsGoalGivesOneCell()
    {
        PathFinder finder = finder();
        finder.findPath(2, 2, 0, 2, 2);
        assertEquals(1, finder.getPathLength());
    }

    @Test
    public void aWalledOffOrBlockedGoalGivesNoPath()
    {
        PathFinder finder = finder();
        finder.findPath(0, 0, 0, 6, 9);
        assertEquals(0, finder.getPathLength());
        // (0, 3) lies inside the row-3 wall itself.
        finder.findPath(0, 0, 0, 0, 3);
        assertEquals(0, finder.getPathLength());
    }
}
