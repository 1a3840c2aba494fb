/*
 * Builds analytics hits from a shared context. buildHit copies the current hit, adds entries taken
 * from two context components and notifies listeners. dispatch fills empty fields of the hit's
 * zzbe entry, and fills two more when IP anonymizing is on. setScreenName replaces any screen item
 * with the same URI, so each screen appears at most once.
 */
package app.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.gtm.zzbe;
import com.google.android.gms.internal.gtm.zzbi;
import com.google.android.gms.internal.gtm.zzbv;

import java.util.ListIterator;

import com.google.android.gms.common.internal.Preconditions;

public class TrackerBuilder extends HitBuilderBase<TrackerBuilder>
{
    private final zzbv config;
    private boolean anonymizeIp;

    public TrackerBuilder(zzbv analyticsContext)
    {
        super(analyticsContext.zzd(), analyticsContext.zzr());
        config = analyticsContext;
    }

    @Override
    protected final void dispatch(HitParams hitParams)
    {
        zzbe hitData = hitParams.get(zzbe.class);
        // Only an empty zze value is replaced, with a value from the context's zzi component; a
        // value that is already set is kept.
        if (TextUtils.isEmpty(hitData.zze()))
            hitData.zzj(config.zzi().zzb());
        // zzi and zzh are filled from the context's zzbi only when anonymizeIp is on and zzd is
        // still empty.
        if (anonymizeIp && TextUtils.isEmpty(hitData.zzd()))
        {
            zzbi clientInfo = config.zze();
            hitData.zzi(clientInfo.zza());
            hitData.zzh(clientInfo.zzb());
        }
    }

    public final HitParams buildHit()
    {
        HitParams newHit = new HitParams(hit);
        newHit.add(config.zzh().zza());
        newHit.add(config.zzk().zza());
        notifyListeners(newHit);
        return newHit;
    }

    public final void setScreenName(String screenName)
    {
        // Null or empty names throw here, before any item is changed.
        Preconditions.checkNotEmpty(screenName);
        Uri uri = ScreenPath.toUri(screenName);
        // Items whose URI matches the new screen's URI are removed first, so repeated calls with
        // one name leave a single entry.
        ListIterator<HitItem> listIterator = hit.getItems().listIterator();
        while (listIterator.hasNext())
        {
            if (uri.equals(listIterator.next().getUri()))
                listIterator.remove();
        }
        hit.getItems().add(new ScreenPath(config, screenName));
    }

    final zzbv getConfig()
    {
        return config;
    }

    public final void setAnonymizeIp(boolean anonymizeIpEnabled)
    {
        anonymizeIp = anonymizeIpEnabled;
    }
}
