/*
 * Tyre catalogue entry stored in the local PRODUCTS table through ORMLite, with each field mapped
 * to a column and the brand kept as a foreign reference. An instance is filled from a TyreProduct
 * DTO, copied from another Tyre, built from a CAI, description and brand name, or rebuilt from a
 * Parcel. None of these paths sets the local database id. refreshLocalId can supply that id
 * afterwards by matching an existing row on CAI or remote id. Dimension and tread values are boxed
 * so that an unknown value stays null through the database, the Parcel and the getters inherited
 * from Tyre.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.persistence.database.daos.ProductDao;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.product.TyreProduct;

import java.io.Serializable;

/**
 * ORMLite builds ProductDao for this table, so queries on Product go through that DAO class.
 */
@DatabaseTable(daoClass = ProductDao.class, tableName = "PRODUCTS")
public class Product extends Tyre implements Parcelable, Persistable, Convertible<TyreProduct>, Serializable
{

	/**
	 * Column names are kept as constants so the annotations below and the lookups in
	 * refreshLocalId use the same strings.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_REMOTE_ID = "remote_id";
	public static final String COLUMN_CAI = "cai";
	public static final String COLUMN_BAR_CODE = "bar_code";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_ASPECT_RATIO = "aspect_ratio";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_LOAD_INDEX = "load_index";
	public static final String COLUMN_RIM_DIAMETER = "rim_diameter";
	public static final String COLUMN_RETREAD_CODE = "retread_code";
	public static final String COLUMN_TREAD_PATTERN = "tread_pattern";
	public static final String COLUMN_TREAD_WIDTH = "tread_width";
	public static final String COLUMN_TREAD_DEPTH = "tread_depth";
	public static final String COLUMN_TREAD_RIB_COUNT = "tread_ribcount";
	public static final String COLUMN_SPEED_INDEX = "speed_index";

	public static final String COLUMN_BRAND = "brand";

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>()
	{
		@Override
		public Product createFromParcel(Parcel source)
		{
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size)
		{
			return new Product[size];
		}
	};
	/**
	 * The database assigns this id on insert. It stays null on an unsaved instance until
	 * refreshLocalId copies it from a matching row.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private Long mId;
	/**
	 * Holds the server-side id, filled from the id field of the TyreProduct DTO.
	 */
	@DatabaseField(columnName = COLUMN_REMOTE_ID)
	private String mRemoteId;
	/**
	 * Indexed because CAI is the first key refreshLocalId searches on.
	 */
	@DatabaseField(columnName = COLUMN_CAI, index = true)
	private String mCai;
	@DatabaseField(columnName = COLUMN_DESCRIPTION)
	private String mDescription;
	@DatabaseField(columnName = COLUMN_BAR_CODE)
	private String mBarCode;

	@DatabaseField(columnName = COLUMN_WIDTH)
	private Double mWidth;
	@DatabaseField(columnName = COLUMN_LOAD_INDEX)
	private Integer mLoadIndex;
	@DatabaseField(columnName = COLUMN_ASPECT_RATIO)
	private Integer mAspectRatio;
	@DatabaseField(columnName = COLUMN_SPEED_INDEX)
	private String mSpeedIndex;
	@DatabaseField(columnName = COLUMN_RIM_DIAMETER)
	private Double mRimDiameter;
	@DatabaseField(columnName = COLUMN_RETREAD_CODE)
	private String mRetreadCode;
	@DatabaseField(columnName = COLUMN_TREAD_PATTERN)
	private String mTreadPattern;
	@DatabaseField(columnName = COLUMN_TREAD_WIDTH)
	private Double mTreadWidth;
	@DatabaseField(columnName = COLUMN_TREAD_DEPTH)
	private Double mTreadDepth;
	@DatabaseField(columnName = COLUMN_TREAD_RIB_COUNT)
	private Integer mTreadRibCount;

	/**
	 * The column stores the brand row's id. foreignAutoRefresh makes ORMLite load the brand's own
	 * fields whenever a product is read, not just its id.
	 */
	@DatabaseField(columnName = COLUMN_BRAND, foreign = true, foreignAutoRefresh = true)
	private Brand mBrand;

	/**
	 * ORMLite needs a no-argument constructor to create instances from query results.
	 */
	public Product()
	{
	}

	/**
	 * Reads values in the same order writeToParcel writes them: id, remote id, CAI, description,
	 * bar code, and so on, ending with brand. Boxed numbers use readValue so a written null comes
	 * back as null rather than zero.
	 */
	protected Product(Parcel in)
	{
		this.mId = (Long) in.readValue(Long.class.getClassLoader());
		this.mRemoteId = in.readString();
		this.mCai = in.readString();
		this.mDescription = in.readString();
		this.mBarCode = in.readString();
		this.mWidth = (Double) in.readValue(Double.class.getClassLoader());
		this.mLoadIndex = (Integer) in.readValue(Integer.class.getClassLoader());
		this.mAspectRatio = (Integer) in.readValue(Integer.class.getClassLoader());
		this.mSpeedIndex = in.readString();
		this.mRimDiameter = (Double) in.readValue(Double.class.getClassLoader());
		this.mRetreadCode = in.readString();
		this.mTreadPattern = in.readString();
		this.mTreadWidth = (Double) in.readValue(Double.class.getClassLoader());
		this.mTreadDepth = (Double) in.readValue(Double.class.getClassLoader());
		this.mTreadRibCount = (Integer) in.readValue(Integer.class.getClassLoader());
		this.mBrand = in.readParcelable(Brand.class.getClassLoader());
	}

	/**
	 * The brand name is wrapped in a new Brand. Every dimension and tread field stays null.
	 */
	public Product(String cai, String description, String brand)
	{
		mCai = cai;
		mDescription = description;
		mBrand = new Brand(brand);
	}

	public Product(Dto dto)
	{
		fromDto(dto);
	}

	/**
	 * Copies every catalogue attribute of the source Tyre. The local id and the remote id are not
	 * copied, so the result has no identity until refreshLocalId runs. The source's tread rib
	 * number fills mTreadRibCount. A null source gives an empty product.
	 */
	public Product(Tyre source)
	{
		if (source != null)
		{
			mCai = source.getCai();
			mDescription = source.getDescription();
			mBarCode = source.getBarCode();
			mWidth = source.getWidth();
			mLoadIndex = source.getLoadIndex();
			mAspectRatio = source.getAspectRatio();
			mSpeedIndex = source.getSpeedIndex();
			mRimDiameter = source.getRimDiameter();
			mRetreadCode = source.getRetreadCode();
			mTreadPattern = source.getTreadPattern();
			mTreadWidth = source.getTreadWidth();
			mTreadDepth = source.getTreadDepth();
			mTreadRibCount = source.getTreadRibNumber();
			if (source.getBrand() != null)
			{
				this.mBrand = new Brand(source.getBrand());
			}
		}
	}

	/**
	 * Neither Persistable hook has work to do, because every persisted field is written directly
	 * through its DatabaseField annotation.
	 */
	@Override
	public void deserializeFields()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Only a TyreProduct is read. Anything else, including null, returns this unchanged. Note the
	 * renamed sources: id fills the remote id, internationalProductCode fills the CAI and retread
	 * fills the retread code.
	 */
	public Convertible fromDto(Dto dto)
	{
		if (dto != null && dto instanceof TyreProduct)
		{
			final TyreProduct self = (TyreProduct) dto;
			this.mRemoteId = self.id;
			this.mCai = self.internationalProductCode;
			this.mDescription = self.description;
			this.mBarCode = self.barCode;
			this.mWidth = self.width;
			this.mLoadIndex = self.loadIndex;
			this.mAspectRatio = self.aspectRatio;
			this.mSpeedIndex = self.speedIndex;
			this.mRimDiameter = self.rimDiameter;
			this.mRetreadCode = self.retread;
			this.mTreadPattern = self.treadPattern;
			this.mTreadWidth = self.treadWidth;
			this.mTreadDepth = self.treadDepth;
			this.mTreadRibCount = self.treadRibNumber;
			// The brand is replaced only when the DTO has one, so a DTO without a brand keeps any
			// brand already set.
			if (self.brand != null)
			{
				this.mBrand = new Brand(self.brand);
			}
		}

		return this;
	}

	@Override
	public Integer getAspectRatio()
	{
		return mAspectRatio;
	}

	@Override
	public String getBarCode()
	{
		return mBarCode;
	}

	/**
	 * Returns the Brand under the Organization type that the Tyre contract declares.
	 */
	@Override
	public Organization getBrand()
	{
		return mBrand;
	}

	@Override
	public String getCai()
	{
		return mCai;
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}

	public Long getId()
	{
		return mId;
	}

	@Override
	public Integer getLoadIndex()
	{
		return mLoadIndex;
	}

	public String getRemoteId()
	{
		return mRemoteId;
	}

	@Override
	public String getRetreadCode()
	{
		return mRetreadCode;
	}

	@Override
	public Double getRimDiameter()
	{
		return mRimDiameter;
	}

	@Override
	public String getSpeedIndex()
	{
		return mSpeedIndex;
	}

	@Override
	public Double getTreadDepth()
	{
		return mTreadDepth;
	}

	@Override
	public String getTreadPattern()
	{
		return mTreadPattern;
	}

	@Override
	public Integer getTreadRibNumber()
	{
		return mTreadRibCount;
	}

	@Override
	public Double getTreadWidth()
	{
		return mTreadWidth;
	}

	@Override
	public Double getWidth()
	{
		return mWidth;
	}

	/**
	 * If ID is null, looks up a local product by CAI (or by remote ID when CAI is missing)
	 * and takes its ID.
	 */
	@Override
	public void refreshLocalId()
	{
		// Both are final and get exactly one assignment on every branch below, which the compiler
		// checks.
		final String column, value;
		// The lookup runs only for an unsaved id, so an id already present is never replaced.
		// Example: with mId null, CAI "X" and remote id "R", only the CAI column is searched. The
		// remote id is not tried even if no row has CAI "X".
		if (mId == null)
		{
			if (mCai != null)
			{
				column = COLUMN_CAI;
				value = mCai;
			}
			else if (mRemoteId != null)
			{
				column = COLUMN_REMOTE_ID;
				value = mRemoteId;
			}
			else
			{
				// With neither key present there is nothing to search by, and mId stays null.
				column = null;
				value = null;
			}
			if (column != null)
			{
				Product product = LocalRepository.getSingle(Product.class, column, value);

				// When no matching row is found, mId is left null.
				if (product != null)
				{
					mId = product.getId();
				}
			}
		}
	}

	@Override
	public void serializeFields()
	{
	}

	/**
	 * Setters only assign the field. They do not validate or touch the database, so changes reach
	 * the table only when the product is saved elsewhere.
	 */
	public void setAspectRation(Integer aspectRation)
	{
		this.mAspectRatio = aspectRation;
	}

	public void setBarCode(String barCode)
	{
		this.mBarCode = barCode;
	}

	public void setBrand(Brand brand)
	{
		this.mBrand = brand;
	}

	public void setCai(String cai)
	{
		this.mCai = cai;
	}

	public void setDescription(String description)
	{
		this.mDescription = description;
	}

	public void setId(Long id)
	{
		mId = id;
	}

	public void setLoadIndex(Integer loadIndex)
	{
		this.mLoadIndex = loadIndex;
	}

	public void setRemoteId(String remoteId)
	{
		this.mRemoteId = remoteId;
	}

	public void setRetreadedCode(String retreadedCode)
	{
		this.mRetreadCode = retreadedCode;
	}

	public void setRimDiameter(Double rimDiameter)
	{
		this.mRimDiameter = rimDiameter;
	}

	public void setSpeedIndex(String speedIndex)
	{
		this.mSpeedIndex = speedIndex;
	}

	public void setTreadDepth(Double treadDepth)
	{
		this.mTreadDepth = treadDepth;
	}

	public void setTreadPattern(String treadPattern)
	{
		this.mTreadPattern = treadPattern;
	}

	public void setTreadRibCount(Integer treadRibCount)
	{
		this.mTreadRibCount = treadRibCount;
	}

	public void setTreadWidth(Double treadWidth)
	{
		this.mTreadWidth = treadWidth;
	}

	public void setWidth(Double width)
	{
		this.mWidth = width;
	}

	@Override
	public TyreProduct toDto()
	{
		return null;
	}

	/**
	 * Boxed numbers go through writeValue, which records nulls, and strings through writeString.
	 * The brand, written last, must be read last by the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(this.mId);
		dest.writeString(this.mRemoteId);
		dest.writeString(this.mCai);
		dest.writeString(this.mDescription);
		dest.writeString(this.mBarCode);
		dest.writeValue(this.mWidth);
		dest.writeValue(this.mLoadIndex);
		dest.writeValue(this.mAspectRatio);
		dest.writeString(this.mSpeedIndex);
		dest.writeValue(this.mRimDiameter);
		dest.writeString(this.mRetreadCode);
		dest.writeString(this.mTreadPattern);
		dest.writeValue(this.mTreadWidth);
		dest.writeValue(this.mTreadDepth);
		dest.writeValue(this.mTreadRibCount);
		dest.writeParcelable(this.mBrand, flags);
	}

}
