/*
 * Associates or dissociates a list of positioned devices with a vehicle on the server, then
 * mirrors the change in the local vehicle. execute picks the endpoint from the AssociationType and
 * reads the affected count from the reply. Only when that count is positive does it call
 * executeOffline, which calls putDevice or removeDevice for every device and saves the vehicle. A
 * null or empty device list makes both paths do nothing. The count reply object is kept as the
 * result data.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.PositionedDevice;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.response.AssociatedCount;
import com.brasano.tid_api_rest_interface.model.response.DissociatedCount;
import com.brasano.tid_api_rest_interface.model.vehicle.DeviceAssignments;
import com.brasano.tid_api_rest_interface.model.vehicle.DeviceIds;
import com.brasano.tid_api_rest_interface.rest.interfaces.VehicleService;

import java.util.ArrayList;

import retrofit2.Response;

public class QueryPutVehicleDeviceAssociation extends AbstractAppQuery<Dto> {
	
	public enum AssociationType {
		ASSOCIATION,
		DISSOCIATION
	}
	
	private ArrayList<PositionedDevice> mDevices;
	
	private Vehicle mVehicle;
	
	private AssociationType mType;
	
	public QueryPutVehicleDeviceAssociation(AssociationType pType, 
			@NonNull Vehicle pVehicle, ArrayList<PositionedDevice> pDevices) {
		// Both copies share the same vehicle and device list objects, so local changes made by one
		// are seen by the other.
		super(JobPriority.MEDIUM, true, true);
		mType = pType;
        mVehicle = pVehicle;
        mDevices = pDevices;
	}

	@Override
	public <QueryT extends AbstractAppQuery> QueryT copy() {
		return (QueryT) new QueryPutVehicleDeviceAssociation(mType, mVehicle, mDevices);
	}

	@Override
	protected void execute() throws Exception {
		int lAssociatedCount = 0;
		
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(mDevices)) {
			switch (mType) {
			case ASSOCIATION:
				lAssociatedCount = associateDevices();
				break;
			case DISSOCIATION:
				lAssociatedCount = dissociateDevices();
				break;
			// Neither enum value reaches this branch; a null mType throws at the switch instead.
			default:
				break;
			}
			
			// A count of 0 leaves the local vehicle untouched. Any positive count applies every
			// device locally, so if the server associated 1 of 3 devices, all 3 are still put on
			// the local vehicle.
			if(lAssociatedCount > 0) {
				executeOffline();
			}
		}
	}

	@Override
	protected void executeOffline() {
		
		if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(mDevices)) {
			for (PositionedDevice lDevice : mDevices) {
				if(AssociationType.ASSOCIATION.equals(mType)) {
					mVehicle.putDevice(lDevice);
				} else {
					mVehicle.removeDevice(lDevice);
				}
			}
			
			LocalRepository.save(mVehicle);
		}
	}

	@Override
	public void onNoNetwork() {
		postEvent(new Event(this, false, getNetworkUnreachableError()));
	}
	
	@Override
	protected void onQueryFinish() {
		postEvent(new Event(this, mSuccess, getError()));
	}
	
	/**
	 * The reply body is stored as the result and its associatedCount is returned, which makes
	 * execute decide whether to update the local vehicle.
	 */
	private int associateDevices() throws Exception {
		int lAssociatedCount;
		
		DeviceAssignments lDto = buildAssociationDto();
		Response<AssociatedCount> lResp = getService(VehicleService.class)
				.associateDevicesToVehicle(mVehicle.getId(), lDto).execute();
		
		mResultData = lResp.body();
		lAssociatedCount = lResp.body().associatedCount;
		
		return lAssociatedCount;
	}
	
	/**
	 * This is the dissociation twin of associateDevices; it returns dissociatedCount from the
	 * reply and stores the body as the result.
	 */
	private int dissociateDevices() throws Exception {
		int lDissociatedCount;
		
		DeviceIds lDto = buildDissociationDto();
		Response<DissociatedCount> lResp = getService(VehicleService.class)
				.dissociateDevicesFromVehicle(mVehicle.getId(), lDto).execute();
		
		mResultData = lResp.body();
		lDissociatedCount = lResp.body().dissociatedCount;
		
		return lDissociatedCount;
	}
	
	/**
	 * Association sends each device's full DTO, which is built by the device itself.
	 */
	private DeviceAssignments buildAssociationDto() {
		DeviceAssignments lDto = new DeviceAssignments();
		lDto.devices = new ArrayList<>();
		
		for (PositionedDevice lDevice : mDevices) {
			lDto.devices.add(lDevice.toDto());
		}
		
		return lDto;
	}
	
	/**
	 * Dissociation sends only remote ids, and skips devices with no device or no remote id. With 3
	 * devices where one lacks a remote id, 2 ids are sent, while executeOffline still removes all
	 * 3 locally.
	 */
	private DeviceIds buildDissociationDto() {
		DeviceIds lDto = new DeviceIds();
		lDto.devices = new ArrayList<>();
		
		for (PositionedDevice lDevice : mDevices) {
			if(lDevice.getDevice() != null && lDevice.getDevice().getRemoteId() != null) {
				lDto.devices.add(lDevice.getDevice().getRemoteId());
			}
			
		}
		
		return lDto;
	}

	/**
	 * This Event is an inner class, so each one needs an enclosing query instance; it is built
	 * from this query's own methods using this.
	 */
	public final class Event extends QueryEvent<QueryPutVehicleDeviceAssociation> {
        public Event(QueryPutVehicleDeviceAssociation query, boolean mSuccess, RestError mError) {
            super(query, mSuccess, mError);
        }
    }
}
