/*
 * Orders hits by the canonical name of their runtime class, so hits of the same class sort
 * together.
 */
package app.analytics;

import java.util.Comparator;

final class ClassNameComparator implements Comparator
{

    ClassNameComparator(HitService service)
    {
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Both casts throw ClassCastException if either argument is not a Hit.
        Hit firstHit = (Hit) first;
        Hit secondHit = (Hit) second;
        String firstName = firstHit.getClass().getCanonicalName();
        String secondName = secondHit.getClass().getCanonicalName();
        return firstName.compareTo(secondName);
    }
}
