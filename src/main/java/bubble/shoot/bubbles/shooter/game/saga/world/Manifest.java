package bubble.shoot.bubbles.shooter.game.saga.world;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission name prefixed with the application package, so it is unique to this app.
         */
        public static final String C2D_MESSAGE = "bubble.shoot.bubbles.shooter.game.saga.world.permission.C2D_MESSAGE";
    }
}
