/*
 * Independent unit tests of small helpers and library glue. They cover the tile URL built from a
 * packed tile index and the speech and insets helpers. They also cover the string builders, binder
 * unwrapping from a parcel, the factories behind AppComponent, and the side sheet's settling
 * runnable.
 */
package com.arlean.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Insets;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.WindowInsets;

import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.di.AppComponent;
import app.di.AppComponentFactory;
import app.di.FetcherFactory;
import app.di.InstanceProvider;
import app.di.Network;
import app.di.ProviderFactory;
import app.di.RequestHandler;
import app.di.StorageFactory;
import app.di.Store;
import app.di.Worker;
import app.mapview.AidlParcelReader;
import app.mapview.ApiKeyTileSource;
import app.mapview.DeferredAction;
import app.mapview.PlatformUtils;
import app.mapview.TrackState;
import app.util.StringUtils;
import com.google.android.material.sidesheet.SideSheetBehavior;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    @Test
    public void tileUrlFromTheTileIndex() {
        ApiKeyTileSource tiles = new ApiKeyTileSource("https://tiles.test/", "KEY", new String[]{});
        // The index packs zoom from bit 58, x from bit 29 and y below it: 5<<58 | 17<<29 | 9 gives
        // zoom 5, x 17 and y 9, and the key is appended as apikey.
        assertEquals("https://tiles.test/5/17/9.png?apikey=KEY", tiles.getTileUrl(5L << 58 | 17L << 29 | 9));
    }

    @Test
    public void platformUtils() {
        TextToSpeech speech = new TextToSpeech(RuntimeEnvironment.getApplication(), status -> { });
        StringBuilder utterances = new StringBuilder();
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                utterances.append(id);
            }

            public void onDone(String id) {
            }

            public void onError(String id) {
            }
        });
        // The utterance id is passed through, so onStart receives "route"; QUEUE_ADD appends this
        // text after any earlier speech instead of cutting it off.
        PlatformUtils.speakText(speech, "Turn left", "route");
        // The listener callbacks are posted to the main looper, so it must idle before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("route", utterances.toString());
        ShadowTextToSpeech shadow = shadowOf(speech);
        assertEquals("Turn left", shadow.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_ADD, shadow.getQueueMode());
        WindowInsets insets = new WindowInsets.Builder().setStableInsets(Insets.of(1, 2, 3, 4)).build();
        // Since Android 11 stable insets are no longer consumed: the insets come back as they were.
        assertEquals(insets, PlatformUtils.stripStableInsets(insets));
    }

    @Test
    public void stringUtils() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        // appendView appends the view's exceptionLabel to the builder and returns the whole text.
        assertEquals("list:" + view.exceptionLabel(), StringUtils.appendView(view, new StringBuilder("list:")));
        // appendPair appends both strings in order: "No " plus "cafe" plus " found".
        assertEquals("No cafe found", StringUtils.appendPair(new StringBuilder("No "), "cafe", " found"));
    }

    @Test
    public void binderFromAParcelComesBackAsTheInterface() {
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(binder);
        // The position is rewound to 0 so the reader reads the binder just written.
        parcel.setDataPosition(0);
        // A local Binder comes back as the very same object through asBinder.
        assertSame(binder, AidlParcelReader.fromParcel(parcel, Parcel.obtain()).asBinder());
    }

    @Test
    public void factoriesBuildANewComponentEachCall() {
        Application application = RuntimeEnvironment.getApplication();
        RequestHandler requestHandler = new RequestHandler();
        Store store = new Store();
        ProviderFactory components = new ProviderFactory(() -> store, new FetcherFactory(), () -> requestHandler);
        // The handler and worker providers passed here do not decide the component's values; the
        // assertions expect TrackState.mainHandler and TrackState.worker instead.
        AppComponentFactory factory = new AppComponentFactory(new InstanceProvider(application), () -> null,
                () -> requestHandler, Network::new, new StorageFactory(), components, () -> store);
        TrackState.mainHandler = new Handler(Looper.getMainLooper());
        TrackState.worker = new Worker();
        // Two calls show that each get() builds a new component and a new storage, while the
        // application and the store stay shared.
        AppComponent first = factory.get();
        AppComponent second = factory.get();
        assertSame(application, first.application);
        assertSame(TrackState.mainHandler, first.handler);
        assertSame(TrackState.worker, first.worker);
        assertSame(store, first.component.store);
        assertNotSame(first.component, second.component);
        assertNotSame(first.storage, second.storage);
        TrackState.mainHandler = null;
        // With TrackState.mainHandler null, get() throws NullPointerException, so the handler must
        // be set before get() is called.
        assertThrows(NullPointerException.class, factory::get);
    }

    @Test
    public void sideSheetSettlesThenTakesTheTargetState() {
        SideSheetBehavior behavior = new SideSheetBehavior();
        behavior.viewDragHelper = new ViewDragHelper();
        behavior.viewDragHelper.settling = true;
        behavior.state = 2;
        SideSheetBehavior.StateSettlingTracker settle = new SideSheetBehavior.StateSettlingTracker(behavior);
        // While the drag helper is still settling, the posted runnable reposts itself and the
        // state stays 2; once settling ends, the next run sets the target state 3 and clears the
        // posted flag.
        settle.continueSettlingToState(3);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(2, behavior.state);
        assertEquals(true, settle.isContinueSettlingRunnablePosted);
        behavior.viewDragHelper.settling = false;
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(3, behavior.state);
        assertEquals(false, settle.isContinueSettlingRunnablePosted);
    }
}
