/* placeholder for the app's JS plug-in APIs */
