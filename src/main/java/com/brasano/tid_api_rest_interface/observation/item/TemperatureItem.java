/*
 * Mount point item whose subject is a casing; it adds no members, so only the implicit no-arg
 * constructor exists.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingIdentifier;

public final class TemperatureItem extends MountPointItem<CasingIdentifier> implements StatusAware {

}
