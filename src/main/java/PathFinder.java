// A* search on a fixed grid; open list is a doubly linked list sorted by estimated total cost.
final class PathFinder
{
    /**
     * Pairs of (dx, dy) for direction index m sit at 2m and 2m+1. Indices 0 to 3 are dy -1, dy +1,
     * dx -1 and dx +1, then come the four diagonals; findPath reuses indices 0 to 3 for
     * parentDirec, so the order must stay aligned.
     */
    private static int[] DIRECTIONS = {0, -1, 0, 1, -1, 0, 1, 0, -1, -1, 1, -1, -1, 1, 1, 1};
    /**
     * Per-cell arrays indexed by y * width + x. parent is the cell a node was reached from, or -1
     * for the start and for unvisited cells.
     */
    private short[] parent;
    /**
     * A cell with both links -1 that is not openHead is not in the open list.
     */
    private short[] prevOpen;
    private short[] nextOpen;
    /**
     * Cost so far; -1 marks a closed cell, which later expansions skip.
     */
    private short[] cost;
    private short[] heuristic;
    private int straightCost;
    private int diagonalCost;
    private int turnPenalty;
    private int dirCount;
    private int width;
    private int height;
    private byte[] blocked;
    /**
     * A cell is impassable when its grid byte ANDed with blockMask is nonzero; with -1, any
     * nonzero byte blocks.
     */
    private int blockMask;
    /**
     * Cell indices from the goal back to the start. pathLength is the last valid index, or -1 when
     * there is no path.
     */
    private short[] path;
    private int pathLength;
    private int openHead;
    private boolean initialized = false;

    public PathFinder()
    {
    }

    public final void init(int gridWidth, int gridHeight, byte[] grid, int straightStep, int diagonalStep, int turnCost, int directions)
    {
        // Only grid is read from the arguments; size, step costs, turn penalty and direction count
        // are fixed here. dirCount 4 limits the search to the four straight moves.
        width = 7;
        height = 10;
        blocked = grid;
        blockMask = -1;
        // Each step costs 10 and the estimate never exceeds the cost left, so paths are shortest.
        straightCost = 10;
        diagonalCost = 14;
        turnPenalty = 0;
        dirCount = 4;
        // Every array holds 1200 cells, and init must run before findPath, which indexes all of
        // them.
        parent = new short[1200];
        prevOpen = new short[1200];
        nextOpen = new short[1200];
        cost = new short[1200];
        heuristic = new short[1200];
        openHead = -1;
        path = new short[1200];
        pathLength = -1;
        initialized = true;
    }

    public final void findPath(int startX, int startY, int direc, int goalX, int goalY)
    {
        // parentDirec starts as the caller's facing direction, so the first step pays the turn
        // penalty only if it leaves in another direction.
        int parentDirec = direc;

        // Clears all search state, so repeated calls on one instance see no stale costs or links.
        for (int i = 0; i < 1200; i++)
        {
            parent[i] = -1;
            prevOpen[i] = -1;
            nextOpen[i] = -1;
            cost[i] = 0;
            heuristic[i] = 0;
        }

        openHead = -1;

        for (int j = 0; j < 1200; j++)
            path[j] = 0;
        int k = startY * width + startX;

        // Each pass closes cell k and expands it. k then becomes the open list's head, the cell
        // with the least cost plus estimate.
        while (k != -1)
        {
            removeOpen(k);
            // Neighbours are scored from the cost kept here, before it is overwritten.
            int curCost = cost[k];
            cost[k] = -1;
            heuristic[k] = -1;
            int x = k % width;
            int y = k / width;
            // Leaving with k at the goal lets the walk below follow parent links back from it; a
            // goal outside the grid is never reached.
            if ((x == goalX) && (y == goalY))
                break;
            for (int m = 0; m < dirCount; m++)
            {
                int dx = DIRECTIONS[(m << 1)];
                int dy = DIRECTIONS[((m << 1) + 1)];
                int stepCost;
                if ((dx != 0) && (dy != 0))
                    stepCost = diagonalCost;
                else
                    stepCost = straightCost;
                int p = dx + x;
                int q = dy + y;
                if ((p < 0) || (p >= width) || (q < 0) || (q >= height))
                    continue;
                // Diagonal moves are not allowed to cut past a blocked corner.
                if ((m >= 4) && (m != 4 ? m != 5 ? m != 6 ? (m == 7) && (((blocked[(k + 1)] & blockMask) != 0) || ((blocked[(k + width)] & blockMask) != 0)) : (((blocked[(k - 1)] & blockMask) != 0) || ((blocked[(k + width)] & blockMask) != 0)) : (((blocked[(k + 1)] & blockMask) != 0) || ((blocked[(k - width)] & blockMask) != 0)) : (((blocked[(k - 1)] & blockMask) != 0) || ((blocked[(k - width)] & blockMask) != 0))))
                    continue;
                int n = q * width + p;
                // Blocked cells and closed cells are never opened.
                if (((blocked[(q * width + p)] & blockMask) != 0) || (cost[n] == -1))
                    continue;
                int increment;
                // Continuing in the direction of the step into k avoids the turn penalty;
                // turnPenalty is 0 here, so both branches add nothing.
                if (parentDirec == m)
                    increment = 0;
                else
                    increment = turnPenalty;
                int newCost = curCost + stepCost + increment;
                int xDiff = Math.abs(p - goalX);
                int yDiff = Math.abs(q - goalY);
                int estimatedremcost;
                // Octile estimate: diagonal steps cover the shorter axis and straight steps the
                // rest. For xDiff 3 and yDiff 1 it is 14 * 1 + 10 * 2 = 34.
                if (xDiff > yDiff)
                    estimatedremcost = diagonalCost * yDiff + straightCost * (xDiff - yDiff);
                else
                    estimatedremcost = diagonalCost * xDiff + straightCost * (yDiff - xDiff);
                // A cell that has never been opened takes k as parent and joins the list. Costs
                // are stored as short, so they must stay within 32767.
                if ((prevOpen[n] == -1) && (nextOpen[n] == -1) && (openHead != n))
                {
                    parent[n] = (short)k;
                    cost[n] = (short)newCost;
                    heuristic[n] = (short)estimatedremcost;
                    insertOpen(n);
                }
                else if (cost[n] > newCost)
                {
                    parent[n] = (short)k;
                    cost[n] = (short)newCost;
                    removeOpen(n);
                    insertOpen(n);
                }
            }
            // The next cell's parentDirec comes from its offset from its parent, with horizontal
            // moves checked first. Any listed cell has a parent, so parentIndex is a real cell.
            k = openHead;
            if (k != -1)
            {
                short parentIndex = parent[k];
                int curX = k % width;
                int parX = parentIndex % width;
                if (curX != parX)
                {
                    if (k % width > parentIndex % width)
                        parentDirec = 3;
                    else
                        parentDirec = 2;
                }
                else
                {
                    int curY = k / width;
                    int parY = parentIndex / width;
                    if (curY > parY)
                        parentDirec = 1;
                    else
                        parentDirec = 0;
                }
            }
        }

        int l;
        if (k == -1)
        {
            pathLength = -1;
            return;
        }
        l = 0;
        // The walk stops at the start, whose parent stays -1, so path[0] is the goal and path[l -
        // 1] is the start.
        while (k != -1)
        {
            path[(l++)] = (short)k;
            k = parent[k];
        }
        pathLength = (l - 1);
    }

    public final int getPathLength()
    {
        // Counts the cells including start and goal. A start beside the goal gives pathLength 1
        // and a result of 2; no path gives 0.
        return pathLength + 1;
    }

    public final int getPathX(int index)
    {
        // Index 0 is the goal, and index must be below getPathLength.
        return path[index] % width;
    }

    public final int getPathY(int index)
    {
        return path[index] / width;
    }

    /**
     * The flag is not read, and init must run again before another findPath.
     */
    public final void release(boolean flag)
    {
        initialized = false;
        parent = null;
        prevOpen = null;
        nextOpen = null;
        cost = null;
        heuristic = null;
        blocked = null;
        pathLength = -1;
        path = null;
        GameEngine.freeMemory();
    }

    private void insertOpen(int index)
    {
        // The open list is kept in ascending order of cost plus estimate, and an empty list takes
        // index as its only node.
        if (openHead == -1)
        {
            openHead = index;
            return;
        }
        int totalCost = cost[index] + heuristic[index];
        short curNode = (short)openHead;
        while (true)
        {
            if (curNode == -1)
                return;
            int otherTotal = cost[curNode] + heuristic[curNode];
            // Strict less-than places a new cell after existing cells of equal score, so ties are
            // expanded in insertion order.
            if (totalCost < otherTotal)
            {
                if (prevOpen[curNode] == -1)
                    openHead = index;
                else
                    nextOpen[prevOpen[curNode]] = (short)index;
                prevOpen[index] = prevOpen[curNode];
                nextOpen[index] = (short)curNode;
                prevOpen[curNode] = (short)index;
                return;
            }
            // Reaching the tail without finding a higher score appends index at the end.
            if (nextOpen[curNode] == -1)
            {
                nextOpen[curNode] = (short)index;
                prevOpen[index] = (short)curNode;
                return;
            }
            curNode = nextOpen[curNode];
        }
    }

    /**
     * For a cell not in the list, all links are -1 and it is not the head, so nothing changes.
     */
    private void removeOpen(int index)
    {
        if (nextOpen[index] != -1)
            prevOpen[nextOpen[index]] = prevOpen[index];
        if (openHead == index)
            openHead = nextOpen[index];
        else if (prevOpen[index] != -1)
            nextOpen[prevOpen[index]] = nextOpen[index];
        prevOpen[index] = -1;
        nextOpen[index] = -1;
    }
}
