/*
 * Wraps the application's service setup in a Runnable, so it can be handed to a thread or a
 * handler.
 */
package net.x2o.videojoga;

  /**
   * Runs the application's service initialization, printing any failure.
   */
  class ApplicationInitTask implements Runnable {

    

	  final VideoJogApplication application;

	ApplicationInitTask(
      VideoJogApplication videoJogApplication
    ) {

    	this.application = videoJogApplication;

    }

    @Override
    public void run() {
      // Only Exception is caught, so an Error thrown from initServices still escapes run.
      try {
    	  application.initServices();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }



    
  }
