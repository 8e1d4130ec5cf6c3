/*
 * Wraps java.util.Observable so that each notifyObservers call marks it changed first. Without
 * setChanged, the base class would skip the observers.
 */
package com.pelvivio.aps.app;

import java.util.Observable;

final class AppObservable extends Observable {

    final C25kAndroidApplication app;

    AppObservable(C25kAndroidApplication app) {

        this.app = app;
    }

    @Override
    public final void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public final void notifyObservers(Object obj) {
        setChanged();
        String message = "notifyObservers(" + obj.toString() + ")";
        super.notifyObservers(obj);
    }
}
