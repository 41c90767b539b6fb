package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's service manager, the part of Android that Robolectric leaves out (it
 * only records startService, and binds nothing unless a binder was registered beforehand). As on
 * a phone, a service that the app starts or binds is created from the app's own intent on the
 * main thread, gets onStartCommand or onBind, hands its binder to the connection, and is
 * destroyed once it is stopped and unbound. robolectric.properties installs it for the tests and
 * the launcher.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class PhoneServices extends ShadowContextImpl {

    private static final Map<ComponentName, Running> running = new HashMap<>();
    private static int startId;
    private static Application application;

    private static class Running {
        ServiceController<? extends Service> controller;
        final List<ServiceConnection> connections = new ArrayList<>();
        boolean started;
        IBinder binder;
    }

    private static Running obtain(Intent intent) {
        // Each test gets a new application; the services of the one before are gone with it.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            running.clear();
        }
        Running service = running.get(intent.getComponent());
        if (service == null) {
            service = new Running();
            running.put(intent.getComponent(), service);
        }
        if (service.controller == null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Set before create(), which runs the main looper's queue, where a bind may wait.
                service.controller = Robolectric.buildService(type, intent);
                service.controller.create();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return service;
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        super.startService(intent);
        final int id = ++startId;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Running service = obtain(intent);
                service.started = true;
                service.controller.withIntent(intent).startCommand(0, id);
            }
        });
        return intent.getComponent();
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        Running service = running.get(intent.getComponent());
        if (service == null) {
            return false;
        }
        service.started = false;
        destroyIfUnused(intent.getComponent(), service);
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        // The flags are ignored, so every bind creates the service; Android creates it only when
        // BIND_AUTO_CREATE is given.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                Running service = obtain(intent);
                if (service.binder == null) {
                    service.binder = service.controller.get().onBind(intent);
                }
                service.connections.add(connection);
                connection.onServiceConnected(intent.getComponent(), service.binder);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        for (Map.Entry<ComponentName, Running> entry : new ArrayList<>(running.entrySet())) {
            // Unlike Android, the service's onUnbind is never called here, even when its last
            // connection is removed.
            if (entry.getValue().connections.remove(connection)) {
                destroyIfUnused(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void destroyIfUnused(ComponentName component, final Running service) {
        if (!service.started && service.connections.isEmpty() && service.controller != null) {
            running.remove(component);
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    service.controller.destroy();
                }
            });
        }
    }
}
