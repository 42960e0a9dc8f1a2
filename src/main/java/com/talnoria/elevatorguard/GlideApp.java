package com.talnoria.elevatorguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to {@link Glide}.
 */
public final class GlideApp {
    /**
     * Private constructor, so no instance can be created outside this class.
     */
    private GlideApp() {
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.d();
    }

    @NonNull
    public static Glide with(@NonNull Context context) {
        return Glide.e(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.l(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.m(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initialize(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.q(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initializeWithGlide(Glide existingGlide) {
        Glide.r(existingGlide);
    }

    /**
     * Named tearDown2 for the same reason: tearDown() already has the same empty parameter list.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown2() {
        Glide.y();
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        // Each GlideRequests cast needs the object Glide returns to be a GlideRequests; any other
        // type throws ClassCastException here.
        return (GlideRequests) Glide.C(activity);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.D(fragment);
    }

    /**
     * Named with2 because with(Context) already exists returning Glide; Java overloads cannot
     * differ by return type alone.
     */
    @NonNull
    public static GlideRequests with2(@NonNull Context context) {
        return (GlideRequests) Glide.E(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.F(view);
    }

    @NonNull
    public static GlideRequests with2(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.G(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.H(activity);
    }
}
