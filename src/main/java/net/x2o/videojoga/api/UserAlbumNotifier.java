/*
 * Posted by UserAlbum to its handler. It tells the listener to show the album details, or does
 * nothing when no listener is set.
 */
package net.x2o.videojoga.api;

class UserAlbumNotifier implements Runnable {
    final UserAlbum owner;

    UserAlbumNotifier(UserAlbum userAlbum) {
        this.owner = userAlbum;
    }

    public void run() {
        if (owner.listener != null) {
            owner.listener.showAlbumDetails();
        }
    }
}
