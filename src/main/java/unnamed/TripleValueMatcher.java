/*
 * Extends a Jackson Name so it can match only a name encoded as exactly three ints. The one-int
 * and two-int equals overloads always return false.
 */
package unnamed;

import com.fasterxml.jackson.core.sym.Name;

public final class TripleValueMatcher extends Name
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
    public boolean equals(int value)
    {
        return false;
    }

    @Override
    public boolean equals(int a, int b)
    {
        return false;
    }

    @Override
    public boolean equals(int[] arr, int arr_len)
    {
        // With first 5, second 7 and third 9, arr {5, 7, 9} and arr_len 3 match. Any other length
        // fails before the array is read.
        return (arr_len == 3) && (arr[0] == this.first) && (arr[1] == this.second) && (arr[2] == this.third);
    }
}
