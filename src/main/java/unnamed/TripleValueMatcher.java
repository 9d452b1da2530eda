package unnamed;

/**
 * Matches only three values equal to first, second and third in that order; single values and
 * pairs never match.
 */
public final class TripleValueMatcher extends ValueMatcher
{
    public final int first;
    public final int second;
    public final int third;

    public TripleValueMatcher(String name, int id, int first, int second, int third)
    {
        super(name, id);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean acceptsSingle(int value)
    {
        return false;
    }

    @Override
    public boolean acceptsPair(int a, int b)
    {
        return false;
    }

    @Override
    public boolean matchesArray(int[] arr, int arr_len)
    {
        // arr_len, not arr.length, decides the size. For example, {1,2,3,9} with arr_len 3 matches
        // (1,2,3).
        return (arr_len == 3) && (arr[0] == this.first) && (arr[1] == this.second) && (arr[2] == this.third);
    }
}
