/*
 * Spawns small coloured circles at the touch point and animates them until they shrink away.
 * onTouchEvent hands each event to spawnParticles, which on down and move adds particles with a
 * random size, colour from colors, direction and speed, reusing dead ones from a pool. onDraw
 * advances every live particle, moves dead ones into the pool, draws the rest and keeps
 * invalidating itself while any remain, so animation stops by itself when the list empties.
 * setColors must be given a non-empty array before the first touch, since spawning picks an
 * element of it.
 */
package lanroro.magic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ui.shape.h;

import ui.onboarding.touch.TouchHandler;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;
import java.util.Stack;

public class Particles extends View implements TouchHandler {

    /**
     * Callback raised on each ACTION_DOWN, before any particles are added.
     */
    public interface TouchListener {
        void onTouch();
    }

    /**
     * Mutable state of one circle; owner gives the static helpers access to the view's random
     * source and colours.
     */
    public class Particle {
        private final Particles owner;
        public int color;
        public float x;
        public float y;
        public float radius;
        public float velocityX;
        public float velocityY;
        public float friction;
        public float spin;
        public float angle;
        public boolean alive;

        private Particle(Particles owner) {
            this.owner = owner;
        }
    }

    /**
     * Uniform float in [min, max): with min 5 and max 24 the result is 5 + 19 * nextFloat().
     */
    public static float randomBetween(Particles owner, float min, float max) {
        return (max - min) * owner.random.nextFloat() + min;
    }

    /**
     * Upper bound of a new particle's radius, computed once from 24.0F by h.a.
     */
    public final float particleSize;
    /**
     * Oldest particles sit at the head; pool holds dead instances so new particles can reuse them
     * instead of allocating.
     */
    public LinkedList<Particle> particles = new LinkedList<>();
    public Stack<Particle> pool = new Stack<>();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int[] colors;
    public Random random = new Random(System.currentTimeMillis());
    public TouchListener touchListener;

    public Particles(Context context) {
        this(context, null);
    }

    public Particles(Context context, AttributeSet attrs) {
        super(context, attrs);
        particleSize = h.a(context.getResources(), 24.0F);
    }

    public int[] getColors() {
        return colors;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the event is not consumed and nothing spawns.
        if (!isEnabled()) {
            return false;
        }
        spawnParticles(event);
        // Consuming the event, including ACTION_DOWN, keeps the rest of the gesture coming here,
        // so moves keep spawning.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (ListIterator<Particle> iterator = particles.listIterator(0); iterator.hasNext(); ) {
            final Particle particle = iterator.next();
            if (particle.alive) {
                particle.x += particle.velocityX;
                particle.y += particle.velocityY;
                // The radius shrinks 4% per frame and the particle dies at 0.5 or less; a 24 px
                // particle lasts about 95 frames.
                particle.radius *= 0.96;
                particle.alive = particle.radius > 0.5;
                // Friction in [0.9, 0.99) slows the particle, while the angle wobbles by spin
                // times a value in [-0.5, 0.5] and adds a 0.1 push in that direction, giving a
                // curving path.
                particle.velocityX *= particle.friction;
                particle.velocityY *= particle.friction;
                particle.angle += randomBetween(particle.owner, -0.5f, 0.5f) * particle.spin;
                particle.velocityX += Math.sin(particle.angle) * 0.1;
                particle.velocityY += Math.cos(particle.angle) * 0.1;
            } else {
                // Removing through the iterator is the only way to drop items mid-loop without a
                // ConcurrentModificationException.
                iterator.remove();
                pool.push(particle);
            }
        }
        // Drawing from newest to oldest puts the oldest particles on top.
        for (ListIterator<Particle> iterator = particles.listIterator(particles.size()); iterator.hasPrevious(); ) {
            final Particle particle = iterator.previous();
            paint.setColor(particle.color);
            canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
        }
        // Requesting another frame from onDraw is what drives the animation; once the list is
        // empty the loop ends until spawnParticles restarts it.
        if (!particles.isEmpty()) {
            invalidate();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void spawnParticles(MotionEvent ev) {
        // Only the first event of a gesture notifies the listener.
        if (touchListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchListener.onTouch();
        }
        if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE) {
            return;
        }
        final boolean wasEmpty = particles.isEmpty();
        // The bound is drawn again on every pass, so the loop always runs at least once and at
        // most seven times.
        for (int i = 0; i < random.nextInt(7) + 1; i++) {
            final float x = ev.getX();
            final float y = ev.getY();
            final Particle particle;
            // At 280 particles the oldest is moved to the pool before adding, which keeps the list
            // at no more than 280.
            if (particles.size() >= 280) {
                pool.push(particles.remove());
            }
            if (pool.isEmpty()) {
                particle = new Particle(this);
            } else {
                particle = pool.pop();
            }
            // Every field is reset because a pooled particle still carries its old values.
            particle.alive = true;
            particle.x = x;
            particle.y = y;
            particle.radius = randomBetween(particle.owner, 5, particleSize);
            // Indexes colors with a random position, so it needs a non-null, non-empty array.
            particle.color = particle.owner.colors[particle.owner.random.nextInt(particle.owner.colors.length)];
            particle.angle = particle.owner.random.nextFloat() * (float) Math.PI * 2;
            particle.spin = randomBetween(particle.owner, 0.5f, 2);
            particle.friction = randomBetween(particle.owner, 0.9f, 0.99f);
            final float speed = randomBetween(particle.owner, 2.0f, 8.0f);
            // sin for x and cos for y matches the push added in onDraw, with speed between 2 and 8
            // px per frame.
            particle.velocityX = (float) (Math.sin(particle.angle) * speed);
            particle.velocityY = (float) (Math.cos(particle.angle) * speed);
            particles.add(particle);
        }
        // Only an idle view needs a kick; an already running animation invalidates itself from
        // onDraw.
        if (wasEmpty) {
            invalidate();
        }
    }
}
