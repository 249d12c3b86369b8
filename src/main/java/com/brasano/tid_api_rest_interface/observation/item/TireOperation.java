package com.brasano.tid_api_rest_interface.observation.item;

/**
 * This enumeration represents the tire operation type.
 */
public enum TireOperation {
    /**
     * Declaration order sets each constant's ordinal, so reordering changes the results of
     * ordinal() and compareTo().
     */
    FLIP,                           // Flip.
    MOUNT_ON_RIM,                   // Montage sur jante.
    REGROOVE,                       // Regroover.
    REPAIR,                         // Réparation.
    RETREAD,                        // Enveloppe rechapée.
    SEND_TO_RETREAD,                // Enveloppe en rechapage.
    OUT_STOCK,
    UMOUNT,                         // Démontage.
    UMOUNT_ON_RIM,
    WARRANTY,
    OUT_WARRANTY,                   // Hors garantie.
    END_OF_LIFE                     // Fin de vie.
}
