package com.brasano.tid_api_rest_interface.a;

/**
 * <p> A representation that can be converted into a DTO.
 */
public interface Convertible<TOutDto extends Dto>
	{
	/**
	 * Converts from the implementing type into a {@link Dto}.
	 *
	 * @return A {@link Dto} type for the provided entity.
	 */
	TOutDto toDto();
	}
