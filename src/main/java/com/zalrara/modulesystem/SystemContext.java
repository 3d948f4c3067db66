/*
 * Keeps one process-wide registry that creates each module service on first request and returns
 * the same object afterwards; "kika_sound" and "kika_font" are the only names it knows.
 */
package com.zalrara.modulesystem;

import com.bralerix.application.AppContextHolder;
import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.kikaguide.moduleBussiness.sound.SoundService;

import java.util.HashMap;
import java.util.Map;

/**
 * The module services by name ("kika_sound", ...), made on first use.
 */
public class SystemContext {

    private static final SystemContext instance = new SystemContext();

    private final Map<String, Object> services = new HashMap<>();

    public static SystemContext getInstance() {
        return instance;
    }

    /**
     * synchronized, so two threads can't each build a service for the same name; an unknown name
     * returns null and stores nothing.
     */
    public synchronized Object getSystemService(String name) {
        Object service = services.get(name);
        if (service == null && "kika_sound".equals(name)) {
            service = new SoundService(AppContextHolder.getInstance().getContext());
            services.put(name, service);
        }
        if (service == null && "kika_font".equals(name)) {
            service = new FontService(AppContextHolder.getInstance().getContext());
            services.put(name, service);
        }
        return service;
    }
}
