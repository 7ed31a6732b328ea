package com.beltator.marathiwebseries;

/**
 * Holds the custom push-message permission name; both constructors only call super and add no
 * state.
 */
public final class Manifest {

	/**
	 * Creates a new instance.
	 */
	public Manifest() {
		super();
	}

	/**
	 * Permissions used by this application.
	 */
	public static final class permission {
		/**
		 * Name of the custom permission for receiving push messages.
		 */
		public static final String C2D_MESSAGE = "com.beltator.marathiwebseries.permission.C2D_MESSAGE";

		/**
		 * Creates a new instance.
		 */
		public permission() {
			super();
		}

	}

}
