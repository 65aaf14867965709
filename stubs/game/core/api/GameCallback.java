package game.core.api;

/**
 * Stand-in for the online score platform's callback interface (its SDK can't be had here). The
 * platform calls it to hand the player back to the game.
 */
public interface GameCallback {

	void startScene(String type);
}
