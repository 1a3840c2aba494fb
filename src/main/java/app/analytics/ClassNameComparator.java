package app.analytics;

import java.util.Comparator;

/**
 * Orders hits by the canonical name of their class; the service argument is ignored.
 */
final class ClassNameComparator implements Comparator
{

    ClassNameComparator(HitService service)
    {
    }

    @Override
    public final int compare(Object obj, Object obj2)
    {
        Hit hit = (Hit) obj;
        Hit hit2 = (Hit) obj2;
        String canonicalName = hit.getClass().getCanonicalName();
        String canonicalName2 = hit2.getClass().getCanonicalName();
        // getCanonicalName returns null for anonymous or local classes, which would throw here.
        return canonicalName.compareTo(canonicalName2);
    }
}
